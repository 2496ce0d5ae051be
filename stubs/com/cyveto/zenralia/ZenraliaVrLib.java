// Stand-in for the VR SDK's vsync (native frame timing for its renderer): there is no renderer here.
package com.cyveto.zenralia;

import android.app.Activity;

public class ZenraliaVrLib {

    public static void startVsync(Activity activity) {
    }

    public static void stopVsync(Activity activity) {
    }
}
