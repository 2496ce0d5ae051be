/*
 * Extends the shared Response type with one result list of AddressResult; the list stays null
 * until setResult is called.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of user_addresses_list for the address picker.
 */
public class UserAddressesListResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<AddressResult> result;

	public List<AddressResult> getResult() {
		return result;
	}

	public void setResult(List<AddressResult> result) {
		this.result = result;
	}

}
