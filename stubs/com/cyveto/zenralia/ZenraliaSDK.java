// Stand-in for the VR SDK's core (a native library: head tracker, the SDK's own log): there is no
// head tracker here, so Init and the tracker calls do nothing; the log calls go to android.util.Log.
package com.cyveto.zenralia;

import android.app.Activity;
import android.util.Log;

public class ZenraliaSDK {
    private static final String TAG = "ZenraliaSDK";

    public static void Init(Activity activity) {
    }

    public static void StartTracker(int sampleRate) {
    }

    public static void StopTracker() {
    }

    public static void LogTrace(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Tells the native side how many generic HID controllers stand for a "Zenralia2".
     */
    public static void NativeSetZenralia2Number(int number) {
    }
}
