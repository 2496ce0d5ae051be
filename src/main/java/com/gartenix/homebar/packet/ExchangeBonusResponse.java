/*
 * Response packet holding one Bonus value as its result; getResult returns null until setResult
 * stores a Bonus.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Bonus;
import com.gartenix.openapi.packet.Response;

/**
 * 积分兑换
 * 
 *
 */
public class ExchangeBonusResponse extends Response {
	
	private static final long serialVersionUID = 1L;
	
	private Bonus result;

	public Bonus getResult() {
		return result;
	}

	public void setResult(Bonus result) {
		this.result = result;
	}

	

}
