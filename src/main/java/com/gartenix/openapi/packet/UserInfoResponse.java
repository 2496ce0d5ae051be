/*
 * Pairs the shared error and message envelope with a User profile as result, which stays null
 * until set.
 */
package com.gartenix.openapi.packet;

import com.gartenix.openapi.model.User;

/**
 * Reply of user_info.
 */
public class UserInfoResponse extends Response {
	private static final long serialVersionUID = 1L;
	private User result;

	public User getResult() {
		return result;
	}

	public void setResult(User result) {
		this.result = result;
	}

}
