package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.openapi.packet.Response;

/**
 * Response packet carrying a single IntegerResult as its result.
 */
public class AddCartResultResponse extends Response{
	private IntegerResult result;

	public IntegerResult getResult() {
		return result;
	}

	public void setResult(IntegerResult result) {
		this.result = result;
	}

}
