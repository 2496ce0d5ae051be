/*
 * Adds to Response one result list of Goods; the list stays null until setResult is called.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Goods;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of collected_goods.
 */
public class CollectGoodResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<Goods> result;

	public List<Goods> getResult() {
		return result;
	}

	public void setResult(List<Goods> result) {
		this.result = result;
	}

}
