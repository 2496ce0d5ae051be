/*
 * Reads this app's PackageInfo from PackageManager on every call, without caching, and turns
 * NameNotFoundException into null or -1. getVersionCode returns the same value as
 * AiiUtil.getAppVersionCode.
 */
package com.gartenix.openapi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的安装包信息
 */
public class PacketUtil {

	private PacketUtil() {
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return 读取失败时为null
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : null;
	}

	/**
	 * @return 读取失败时为-1
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : -1;
	}
}
