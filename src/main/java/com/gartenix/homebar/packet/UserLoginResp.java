/*
 * Extends Response with a single UserLogin payload, which is stored in result and reached only
 * through its getter and setter.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.UserLogin;
import com.gartenix.openapi.packet.Response;

/**
 * 登陆
 */
public class UserLoginResp extends Response{
	private static final long serialVersionUID = 1L;

	private UserLogin result;

	public UserLogin getResult() {
		return result;
	}

	public void setResult(UserLogin result) {
		this.result = result;
	}
}
