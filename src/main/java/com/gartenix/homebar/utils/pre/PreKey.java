/*
 * Holds a preferences file name and the string keys stored in it: user ID, user type, session ID,
 * login and auth codes, mobile-number history and the designer-shown flag.
 */
package com.gartenix.homebar.utils.pre;

public class PreKey {
    //配置文件名
    public static final String preferencesName = "arrow";
    //userId
    public static final String USER_ID = "user_id";
    //用户类型
    public static final String USER_TYPE = "user_type";
    //服务器session
    public static final String SESSION_ID = "session_id";
    //验证码
    public static final String LOGIN_CODE = "login_code";
    //授权码
    public static final String AUTH_CODE = "authCode";

    //手机号历史记录
    public static final String MOBILE_HISTORY = "mobile_history";
    //设计师是否被选中关键字
    public static final String SHOW_DESIGNER_KEY = "SHOW_DESIGNER_KEY";
}
