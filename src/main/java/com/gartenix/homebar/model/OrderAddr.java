/*
 * Carries a delivery address as an Entity subclass: its id, receiver name, mobile, address text
 * and region id, all strings. Besides the accessors it offers an empty constructor and one that
 * fills four of the five fields.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

/**
 * The address goods are sent to; name is the address name.
 */
public class OrderAddr extends Entity {
	private static final long serialVersionUID = 1L;
	private String address_id;
	private String user_name;
	private String mobile;
	private String address;
	private String region_id;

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

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public OrderAddr() {
	}

	/**
	 * Arguments come in the order region, receiver, address, mobile, which is not the field order.
	 * address_id stays null, so an address built this way has no id until setAddress_id is called.
	 */
	public OrderAddr(String region_id, String user_name, String address, String mobile) {
		this.region_id = region_id;
		this.user_name = user_name;
		this.address = address;
		this.mobile = mobile;
	}

}
