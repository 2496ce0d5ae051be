/*
 * Pairs the shared error and message envelope with an AppLoginResult that carries the session id,
 * msgId and authKey.
 */
package com.gartenix.openapi.packet;

/**
 * Reply of app_login.
 */
public class AppLoginResponse extends Response {
	private static final long serialVersionUID = 1L;
	private AppLoginResult result;

	public AppLoginResult getResult() {
		return result;
	}

	public void setResult(AppLoginResult result) {
		this.result = result;
	}

}
