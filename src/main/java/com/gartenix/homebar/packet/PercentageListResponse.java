/*
 * Response packet holding one PercentageList value as its result; getResult returns whatever
 * setResult last stored, or null.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.PercentageList;
import com.gartenix.openapi.packet.Response;

public class PercentageListResponse extends Response {

	private static final long serialVersionUID = 1L;

	private PercentageList result;

	public PercentageList getResult() {
		return result;
	}

	public void setResult(PercentageList result) {
		this.result = result;
	}

}
