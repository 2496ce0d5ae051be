package com.gartenix.homebar.utils.pre;

import android.content.Context;
import android.content.SharedPreferences;

public class PreUtils {


    /**
     * 设置设计师是否被选中
     *
     * @param context
     * @param tag true 表示设计师展开被查看 false 则相反
     */
    public static final void setDesignerShow(Context context, boolean tag) {
        PreferencesUtils.putBoolean(context, PreKey.SHOW_DESIGNER_KEY, tag);
    }

    /**
     * 获取设计师条目是否被选中
     *
     * @param context
     * @return true 表示设计师展开被查看 false 则相反
     */
    public static final boolean getDesignerShow(Context context) {
        // Reads the PreferencesUtils.PREFERENCE_NAME file directly, so the flag only round-trips
        // while setDesignerShow writes to that same file. A flag never set reads false.
        SharedPreferences recent = context.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return recent.getBoolean(PreKey.SHOW_DESIGNER_KEY, false);
    }

}
