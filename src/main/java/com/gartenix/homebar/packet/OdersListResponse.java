/*
 * Response packet holding one OderListResult as its result, stored by setResult and returned
 * unchanged by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.OderListResult;
import com.gartenix.openapi.packet.Response;

public class OdersListResponse extends Response {

	private OderListResult result;

	public OderListResult getResult() {
		return result;
	}

	public void setResult(OderListResult result) {
		this.result = result;
	}
	
	
}
