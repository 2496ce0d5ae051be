// Stand-in for the VR SDK's usage report (it sends activity durations to the SDK vendor): nothing
// is sent.
package com.cyveto.zenralia;

import android.app.Activity;

public class ZenraliaSDKReport {

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
