/*
 * Response packet holding one AddOderResult as its result; getResult returns null until setResult
 * has stored a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.AddOderResult;
import com.gartenix.openapi.packet.Response;

public class AddOderResponse extends Response {
	private AddOderResult result;

	public AddOderResult getResult() {
		return result;
	}

	public void setResult(AddOderResult result) {
		this.result = result;
	}

	
}
