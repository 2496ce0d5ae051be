/*
 * Response packet holding one PayDetail value as its result; getResult returns the value last
 * passed to setResult, or null.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.PayDetail;
import com.gartenix.openapi.packet.Response;

/**
 * 打款明细
 * 
 *
 */
public class PayDetailResponse extends Response {

	private static final long serialVersionUID = 1L;

	private PayDetail result;

	public PayDetail getResult() {
		return result;
	}

	public void setResult(PayDetail result) {
		this.result = result;
	}

}
