/*
 * Response packet holding one BrandDetail as its result, stored by setResult and returned
 * unchanged by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.BrandDetail;
import com.gartenix.openapi.packet.Response;

public class BrandDetailResponse extends Response {
	private BrandDetail result;

	public BrandDetail getResult() {
		return result;
	}

	public void setResult(BrandDetail result) {
		this.result = result;
	}
}
