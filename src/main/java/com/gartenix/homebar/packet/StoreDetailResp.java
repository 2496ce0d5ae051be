/*
 * Response packet holding one StoreDetail value as its result; getResult returns null until
 * setResult has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.StoreDetail;
import com.gartenix.openapi.packet.Response;

/**
 * 真实商家
 *
 */
public class StoreDetailResp extends Response {
	private static final long serialVersionUID = 1L;

	private StoreDetail result;

	public StoreDetail getResult() {
		return result;
	}

	public void setResult(StoreDetail result) {
		this.result = result;
	}
}
