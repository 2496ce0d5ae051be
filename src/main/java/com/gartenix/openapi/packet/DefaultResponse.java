package com.gartenix.openapi.packet;

import com.gartenix.openapi.model.Result;

/**
 * A reply whose result is a flag object, e.g. {"error":0,"result":{"result":1}}.
 */
public class DefaultResponse extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the reply has no result; the success flag is getResult().getResult().
	 */
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

}
