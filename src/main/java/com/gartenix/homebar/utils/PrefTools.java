/*
 * Keeps the logged-in user, serialized as JSON, plus a few app flags in the application's default
 * SharedPreferences. Every accessor goes through getPref, which creates the preferences object
 * once. Every setter commits synchronously, so a following getter sees the new value.
 */
package com.gartenix.homebar.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.User;

/**
 *保存登陆用户信息
 */
public class PrefTools {
	/**
	 * Declared volatile so the double-checked lazy init in getPref hands other threads a fully
	 * created object.
	 */
	private static volatile SharedPreferences pref;
	private static final String KEY_USER = "KEY_USER";
	private static final String KEY_DIY_CHARGING_DIALOG = "KEY_DIY_CHARGING_DIALOG";
	private static final String KEY_DIY_CHARGING_CHECK_DETAIL = "KEY_DIY_CHARGING_CHECK_DETAIL";
	private static final String KEY_FIRST_START = "KEY_FIRST_START";
	private static final String KEY_UPDATE_IGNORE_VERSION = "KEY_UPDATE_IGNORE_VERSION";

	private static SharedPreferences getPref() {
		if (pref == null) {
			synchronized (PrefTools.class) {
				if (pref == null)
					pref = PreferenceManager
							.getDefaultSharedPreferences(HomebarApplication
									.getInstance());
			}
		}
		return pref;
	}

	public static void setUser(User user) {
		String json = null;
		try {
			// If serialization throws, json stays null, and putString with null removes the key,
			// so getUser then returns null.
			json = JSON.toJsonString(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getPref().edit().putString(PrefTools.KEY_USER, json).commit();
	}

	public static User getUser() {
		User user = null;
		String json = getPref().getString(PrefTools.KEY_USER, null);
		if (json != null) {
			try {
				// A stored value that no longer parses is logged and treated as no user.
				user = JSON.parseObject(json, User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	public static void setDiyLastShowChargingTime(long timeStamp) {
		getPref().edit().putLong(KEY_DIY_CHARGING_DIALOG, timeStamp).commit();
	}

	public static long getDiyLastShowChargingTime() {
		// A result of 0 means the dialog has never been recorded as shown.
		return getPref().getLong(KEY_DIY_CHARGING_DIALOG, 0);
	}

	public static void setDiyShownChargingDetail(boolean shown) {
		getPref().edit().putBoolean(KEY_DIY_CHARGING_CHECK_DETAIL, shown)
				.commit();
	}

	public static boolean isDiyShownChargingDetail() {
		return getPref().getBoolean(KEY_DIY_CHARGING_CHECK_DETAIL, false);
	}

	public static boolean isFirstStart() {
		// Defaults to true until setFirstStart(false) is committed.
		return getPref().getBoolean(KEY_FIRST_START, true);
	}

	public static void setFirstStart(boolean firstStart) {
		getPref().edit().putBoolean(KEY_FIRST_START, firstStart).commit();
	}

	public static void setUpdateIgnoreVersion(int verCode) {
		getPref().edit().putInt(KEY_UPDATE_IGNORE_VERSION, verCode).commit();
	}

	public static int getUpdateIgnoreVersion() {
		// A result of -1 means no version is being ignored.
		return getPref().getInt(KEY_UPDATE_IGNORE_VERSION, -1);
	}

}
