/*
 * Response packet holding one AliOrder as its result, stored by setResult and returned by
 * getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.AliOrder;
import com.gartenix.openapi.packet.Response;

public class PayOderResultResopnse extends Response {
	private AliOrder result;

	public AliOrder getResult() {
		return result;
	}

	public void setResult(AliOrder result) {
		this.result = result;
	}

}
