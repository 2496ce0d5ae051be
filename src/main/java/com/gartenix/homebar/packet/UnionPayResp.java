/*
 * Reply to the UnionPay order request; UnionPay.pay parses it and reads the transaction number
 * from the UnionPayResult in result.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.UnionPayResult;
import com.gartenix.openapi.packet.Response;

public class UnionPayResp extends Response {

	private static final long serialVersionUID = 6022304865733248938L;
	
	private UnionPayResult result;

	public UnionPayResult getResult() {
		return result;
	}

	public void setResult(UnionPayResult result) {
		this.result = result;
	}

}
