package com.gartenix.homebar.model;

/**
 * The WeChat account behind an auth code; user_id > 0 when it is bound to a user.
 */
public class WeChatCheck {
	/**
	 * A string. LoginActivity treats anything that is not a number above 0 as unbound, null
	 * included.
	 */
	private String user_id;
	private String openid;
	private String access_token;
	private String unionid;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

}
