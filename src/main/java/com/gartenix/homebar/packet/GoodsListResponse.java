/*
 * List response packet whose result is a single Goods object, not a list, with the field tagged by
 * a JSONField annotation named result.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Goods;
import com.gartenix.openapi.ann.JSONField;
import com.gartenix.openapi.packet.ListResponse;

public class GoodsListResponse extends ListResponse { 
	@JSONField(name = "result")
	private Goods result;

	public Goods getResult() {
		return result;
	}

	public void setResult(Goods result) {
		this.result = result;
	} 

}
