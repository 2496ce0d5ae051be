/*
 * Response packet holding one GoodsToBuy value as its result; getResult returns null until
 * setResult has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.GoodsToBuy;
import com.gartenix.openapi.packet.Response;

/**
 * 商品购买准备
 *
 *
 */
public class GoodsToBuyResponse extends Response {
	private static final long serialVersionUID = 1L;

	private GoodsToBuy result;

	public GoodsToBuy getResult() {
		return result;
	}

	public void setResult(GoodsToBuy result) {
		this.result = result;
	}

}
