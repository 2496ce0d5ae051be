package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.AddCartResult;
import com.gartenix.openapi.packet.Response;

/**
 * Response packet carrying a single AddCartResult as its result.
 */
public class AddCartResultResponse extends Response{
	private AddCartResult result;

	public AddCartResult getResult() {
		return result;
	}

	public void setResult(AddCartResult result) {
		this.result = result;
	}

}
