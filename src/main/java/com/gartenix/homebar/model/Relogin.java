/*
 * Holds the reply fields of a re-login exchange: a result code, user and session ids, an authKey,
 * msgId and login_code. isSuccess checks the code against RESULT_SUCCESS. isLoginSuccess
 * additionally requires a non-empty login_code. getAuthCode builds an MD5 digest from msgId and
 * authKey through DigestUtil.digestMD5.
 */
package com.gartenix.homebar.model;

import android.text.TextUtils;

import core.mate.util.DigestUtil;

public class Relogin {

    /**
     * result is an int defaulting to 0, which matches neither constant, so an unset result makes
     * isSuccess false.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;

    private int result;
    private String user_id;
    private String session_id;
    private String authKey;
    private int msgId;
    private String login_code;

    public boolean isSuccess() {
        return result == RESULT_SUCCESS;
    }

    /**
     * For example, result 1 with login_code null or "" gives false, and result 2 gives false
     * whatever login_code holds.
     */
    public boolean isLoginSuccess() {
        return isSuccess() && !TextUtils.isEmpty(login_code);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getLogin_code() {
        return login_code;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }

    public String getAuthCode() {
        // msgId + authKey is string concatenation because authKey is a String: msgId 7 and authKey
        // "k" digest the text "7k". A null authKey becomes the text "null".
        return DigestUtil.digestMD5(msgId + authKey);
    }
}
