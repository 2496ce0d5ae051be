/*
 * Holds one receiver address: who receives it, the phone number, the province, city and block
 * names with a region id, the street text and a default flag. Every field is a String, the ids and
 * the flag included, and each has a plain getter and setter.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A receiver address of user_addresses_list.
 */
public class Address implements Serializable {
	/**
	 * Serializable lets an address go into an Intent or Bundle; the fixed version number keeps
	 * such saved forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String address_id;
	private String user_name;
	private String address_name;
	private String mobile;
	private String address;
	private String region_id;
	private String province;
	private String city;
	private String block;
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

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	/**
	 * The flag is returned as stored, so callers compare the string rather than a boolean.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

}
