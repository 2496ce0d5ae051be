package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

/**
 * Reply of account_top_up: result is the id of the top-up to pay.
 */
public class ChargeResponse extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * The top-up id as a string. Null until the reply sets it.
	 */
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
