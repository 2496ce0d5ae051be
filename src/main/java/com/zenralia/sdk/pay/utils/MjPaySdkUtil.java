/*
 * Static helpers that read the launch intent's uid, read manifest meta-data, convert dp to pixels,
 * read the app's version name, and map status codes to Chinese messages. The lookups that can fail
 * return "" instead of throwing, so callers get an empty string on error.
 */
package com.zenralia.sdk.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Util工具类
 * 
 */

public class MjPaySdkUtil {

	/**
	 * 获取从魔镜界面唤醒应用时传递的uid参数
	 * 
	 */
	public static String getUidFromIntent(Intent paramIntent) {
		String result = "";
		if (paramIntent == null) {
			return result;
		}
		// The uid is trusted only when a non-empty "glassversion" extra is present; without it the
		// result is "" even if a uid extra exists.
		String openResult = paramIntent
				.getStringExtra("glassversion");
		if (openResult == null || "".equals(openResult)) {
			return result;
		} else {
			result = paramIntent.getStringExtra("uid");
			// Example: extras glassversion="x" and uid="-1" give "", while uid="42" gives "42".
			if (result == null || "-1".equals(result)) {// 表明没有登陆
				result = "";
			}
		}
		return result;
	}

	/**
	 * 从AndroidManifest.xml中摘取需要数据
	 * 
	 */
	public static String getCustomMetaData(Context context, String metaName) {
		String result = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the resulting exception is
			// caught below, so the call returns "".
			Object obj = info.metaData.get(metaName);
			if (obj != null) {
				result = obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 把dip转换成像素
	 */
	public static int dip2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds positive values to the nearest pixel: density
		// 1.5 and 3dp give 4.5 + 0.5 = 5.
		return ((int) (scale * dp + 0.5f));
	}

	/**
	 * 获得版本名称
	 * 
	 * @return
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// A lookup failure keeps the "" set above, so callers never receive an exception from
			// here.
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将接口回调状态码转换为中文化消息,暴露给调用者
	 * 
	 * @param code
	 * @return
	 */
	public static String translateCodeToString(String code) {
		// Unlisted codes come back unchanged, for example "99999" stays "99999", and null becomes
		// "".
		String result = code;
		if (result == null) {
			result = "";
		} else if (result.equals("00000")) {
			result = "网络异常";
		} else if (result.equals("10000")) {
			result = "登录成功";
		} else if (result.equals("10001")) {
			result = "用户未登录";
		} else if (result.equals("11000")) {
			result = "商户验证成功";
		} else if (result.equals("11001")) {
			result = "商户验证失败";
		} else if (result.equals("11002")) {
			result = "商户验证参数错误或请求过期";
		} else if (result.equals("11003")) {
			result = "商户未验证";
		} else if (result.equals("12000")) {
			result = "支付成功";
		} else if (result.equals("12001")) {
			result = "支付失败";
		} else if (result.equals("12002")) {
			result = "魔豆不足";
		} else if (result.equals("12003")) {
			result = "魔币不足";
		} else if (result
				.equals("13000")) {
			result = "获取数据成功";
		} else if (result
				.equals("13001")) {
			result = "获取数据失败";
		} else if (result.equals("14000")) {
			result = "获取token成功";
		} else if (result.equals("14001")) {
			result = "获取token失败";
		}

		return result;
	}

}
