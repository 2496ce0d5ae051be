/*
 * Reads Settings.Secure.ANDROID_ID through the application content resolver and returns it
 * unchanged.
 */
package core.mate.util;

import android.provider.Settings;

import core.mate.Core;

/**
 * 设备信息
 */
public final class DeviceUtil{
	
	private DeviceUtil(){ }
	
	/**
	 * 设备的ANDROID_ID
	 */
	public static String getDeviceId(){
		return Settings.Secure.getString(Core.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
