/*
 * Response packet carrying an UpdateResult payload next to the fields of the Response base,
 * through a plain getter and setter.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.UpdateResult;
import com.gartenix.openapi.packet.Response;

public class UpdateResponse extends Response {
	
	private static final long serialVersionUID = -4172841887364847321L;
	
	private UpdateResult result;

	public UpdateResult getResult() {
		return result;
	}

	public void setResult(UpdateResult result) {
		this.result = result;
	}

}
