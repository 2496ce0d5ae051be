package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

/**
 * Reply of use_bonus: result is the price to pay with the coupon.
 */
public class Default3Response extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * A price kept as text; parse it before arithmetic.
	 */
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
