/*
 * Response packet holding one MyAccount value as its result, stored by setResult and returned by
 * getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MyAccount;
import com.gartenix.openapi.packet.Response;

/**
 * 我的资金
 * 
 *
 */
public class MyAccountResponse extends Response {
	
	private MyAccount result;

	public MyAccount getResult() {
		return result;
	}

	public void setResult(MyAccount result) {
		this.result = result;
	}

	
	

}
