/*
 * Thin wrappers over android.util.Log at debug, info and warning level, passing each message
 * through unchanged.
 */
package com.gartenix.openapi.utils;

import android.util.Log;

/**
 * 日志，没有给出tag时以{@link #TAG}为tag
 */
public class LogUtil {
	public static final String TAG = "AII";

	private LogUtil() {
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
