/*
 * Response packet whose result field carries one AddUserAddressResult, read and written through
 * plain accessors.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

public class AddUserAddressResp extends Response {
    private static final long serialVersionUID = 1L;
	
	private AddUserAddressResult result;

	public AddUserAddressResult getResult() {
		return result;
	}

	public void setResult(AddUserAddressResult result) {
		this.result = result;
	}
    
    

}
