/*
 * Response packet holding one CheckAccountHouseResult as its result; getResult returns whatever
 * setResult last stored, or null if it was never called.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CheckAccountHouseResult;
import com.gartenix.openapi.packet.Response;

public class CheckAccountHouseResponse extends Response {

	private static final long serialVersionUID = -8398179151630031571L;

	private CheckAccountHouseResult result;

	public CheckAccountHouseResult getResult() {
		return result;
	}

	public void setResult(CheckAccountHouseResult result) {
		this.result = result;
	}

}
