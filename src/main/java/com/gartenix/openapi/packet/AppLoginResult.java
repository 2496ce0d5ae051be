package com.gartenix.openapi.packet;

import java.io.Serializable;

/**
 * The device session handed out by app_login. The client's authCode is md5(msgId + authKey).
 */
public class AppLoginResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String session_id;
	/**
	 * Joined as text before authKey for the authCode: msgId 5 with authKey "k" hashes "5k".
	 */
	private int msgId;
	private String authKey;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

}
