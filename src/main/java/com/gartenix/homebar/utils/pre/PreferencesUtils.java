package com.gartenix.homebar.utils.pre;

import android.content.Context;

/**
 * The app's own preferences file and its writes.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "homebar_preferences";

    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes at once and returns whether it succeeded; the file is private to the app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
