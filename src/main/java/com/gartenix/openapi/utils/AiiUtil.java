/*
 * Gathers static helpers for screen metrics, the app's version code, process lookup by pid, MD5,
 * and a private preferences file named aii_config. The put and get helpers open that file through
 * getPref on each call and keep no state of their own. Writes go through apply, which updates the
 * in-memory values at once and writes them to disk in the background.
 */
package com.gartenix.openapi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import core.mate.Core;
import core.mate.util.DigestUtil;

import java.util.List;

/**
 * 常用工具，以及保存会话参数等的偏好（文件名{@link #PREF_NAME}）
 */
public class AiiUtil {
	public static final String PREF_NAME = "aii_config";

	private AiiUtil() {
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest: 10dp at density 1.5
		// gives 15.5, which becomes 15, and 3dp gives 4.5 + 0.5 = 5.0, which becomes 5. For a
		// negative dp the cast truncates toward zero: -3dp gives -4.0, which becomes -4.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @return 读取失败时为-1
	 */
	public static int getAppVersionCode(Context context) {
		try {
			// The -1 fallback comes only from the package name not being found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * @return 本应用中进程号为pid的进程名，找不到时为null
	 */
	public static String getProcessName(int pid) {
		ActivityManager am = (ActivityManager) Core.getInstance().getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Both the service and its process list are checked for null; no match for pid, or no list
		// at all, ends in null.
		List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 小写十六进制的MD5，文本以UTF-8编码
	 */
	public static String md5(String text) {
		return DigestUtil.digestMD5(text);
	}

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * value为null时删除该键
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPref(context).edit();
		// After a null removal, getString returns null, exactly as for a key that was never
		// written.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}

	/**
	 * @return 没有保存过时为null
	 */
	public static String getString(Context context, String key) {
		return getPref(context).getString(key, null);
	}

	public static void putInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).apply();
	}

	/**
	 * defValue is returned only when the key is absent; a key written through putString would make
	 * getInt throw ClassCastException.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}
}
