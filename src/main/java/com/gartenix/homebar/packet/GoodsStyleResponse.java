/*
 * Response packet holding a list of GoodsStyle entries as its result, stored by setResult and
 * returned by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class GoodsStyleResponse extends Response {

	private List<GoodsStyle>result;

	public List<GoodsStyle> getResult() {
		return result;
	}

	public void setResult(List<GoodsStyle> result) {
		this.result = result;
	}
}
