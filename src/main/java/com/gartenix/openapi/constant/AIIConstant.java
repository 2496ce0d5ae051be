/*
 * The session values sit in static fields shared by every caller; the static block fills them
 * through AiiUtil from the app context the first time the class is used, msgId falling back to 0.
 */
package com.gartenix.openapi.constant;

import android.content.Context;

import com.gartenix.openapi.model.User;
import com.gartenix.openapi.utils.AiiUtil;

import core.mate.Core;

/**
 * 会话参数，所有请求都带上。由app_login、relogin得到后经AiiUtil保存
 * （键为"msgId"、"sessionId"、"authcode"），类加载时从中读回上次保存的值
 */
public class AIIConstant {
	public static int msgId;
	public static String sessionId;
	public static String authCode;
	/** 登录的用户 */
	public static User user;

	static {
		Context context = Core.getInstance().getAppContext();
		msgId = AiiUtil.getInt(context, "msgId", 0);
		sessionId = AiiUtil.getString(context, "sessionId");
		authCode = AiiUtil.getString(context, "authcode");
	}

	private AIIConstant() {
	}
}
