/*
 * Holds one receiver address as plain mutable fields, each read and written by a paired getter and
 * setter with no checks or conversion, so a field stays null until its setter runs.
 */
package com.gartenix.homebar.model;

/**
 * A receiver address in the address picker.
 */
public class AddressResult implements java.io.Serializable {
	/**
	 * The id is a String, so callers compare ids with equals rather than ==.
	 */
	private String address_id;
	private String user_name;
	private String mobile;
	private String address;
	/** "1" for the default address */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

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

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

}
