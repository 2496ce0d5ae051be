package com.gartenix.homebar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about what is installed on the device.
 */
public class DeviceUtil {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * True when WeChat is installed.
	 */
	public static boolean isWeChatViable(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent. Flags of 0
			// ask for no extra info.
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
