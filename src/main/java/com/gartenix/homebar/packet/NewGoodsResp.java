/*
 * Response packet holding one NewGoods value as its result, stored by setResult and returned by
 * getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.NewGoods;
import com.gartenix.openapi.packet.Response;

/**
 * 首页--最新产品
 */
public class NewGoodsResp extends Response {
 
	private NewGoods result;

	public NewGoods getResult() {
		return result;
	}

	public void setResult(NewGoods result) {
		this.result = result;
	}
}
