/*
 * Response packet holding one HouseABResult as its result, stored by setResult and returned by
 * getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.HouseABResult;
import com.gartenix.openapi.packet.Response;

public class HouseABResponse extends Response {

	private HouseABResult result;

	public HouseABResult getResult() {
		return result;
	}

	public void setResult(HouseABResult result) {
		this.result = result;
	}

}
