package com.gartenix.homebar.model;

/**
 * Result of add_user_address: result is "1" on success, address_id is the new address.
 */
public class AddUserAddressResult {
	/**
	 * "1" on success.
	 */
	private String result;
	private String address_id;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

}
