/*
 * Turns Unix timestamps in seconds into date strings in the device's locale and time zone, giving
 * a fixed placeholder text for zero.
 */
package com.gartenix.homebar.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    public static String yyyyMMdd_HHmm(long time) {
        String date = "";
        if(time == 0) {
            date = "时间暂无";
        }else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // The input is in seconds, so it is scaled to milliseconds; for example 1 becomes 1000
            // ms.
            date = dateFormat.format(time * 1000L);
        }
        return date;
    }

    public static String yyyyMMdd(long time) {
        String date = "";
        if(time == 0) {
            date = "时间暂无";
        }else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = dateFormat.format(time * 1000L);
        }
        return date;
    }

}
