/*
 * Holds two int flags, is_account and is_first, with plain accessors; both are 0 when never set.
 */
package com.gartenix.homebar.model;

public class CheckAccountHouseResult {

	private int is_account;

	private int is_first;

	public int getIs_account() {
		return is_account;
	}

	public void setIs_account(int is_account) {
		this.is_account = is_account;
	}

	public int getIs_first() {
		return is_first;
	}

	public void setIs_first(int is_first) {
		this.is_first = is_first;
	}

}
