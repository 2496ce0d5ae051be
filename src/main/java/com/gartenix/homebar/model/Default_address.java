/*
 * Holds the name, phone and address text an order goes to as Serializable strings behind getters
 * and setters that do no checks.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * The address an order is delivered to.
 */
public class Default_address implements Serializable {
	/**
	 * Fixed at 1 so edits that keep fields compatible do not change the serialized version.
	 */
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String mobile;
	private String address;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
