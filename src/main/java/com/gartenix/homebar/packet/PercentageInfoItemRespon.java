/*
 * Response packet holding one PercentageInfo value as its result; getResult returns null until
 * setResult has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.PercentageInfo;
import com.gartenix.openapi.packet.Response;

public class PercentageInfoItemRespon extends Response {

	private static final long serialVersionUID = 1L;

	private PercentageInfo result;

	public PercentageInfo getResult() {
		return result;
	}

	public void setResult(PercentageInfo result) {
		this.result = result;
	}

}
