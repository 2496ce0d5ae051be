/*
 * Response packet whose result is a list of Bonus entries; setResult returns this so calls can be
 * chained.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

public class BonusResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<Bonus> result;

	public List<Bonus> getResult() {
		return result;
	}

	public BonusResponse setResult(List<Bonus> result) {
		this.result = result;
		return this;
	}
}
