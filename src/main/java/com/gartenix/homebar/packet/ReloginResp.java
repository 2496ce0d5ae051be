/*
 * Response packet holding one Relogin value as its result; getResult returns null until setResult
 * has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Relogin;
import com.gartenix.openapi.packet.Response;

/**
 * 未登录请求
 * 
 *
 */
public class ReloginResp extends Response{

	private static final long serialVersionUID = 1L;
	private Relogin result;
	public Relogin getResult() {
		return result;
	}
	public void setResult(Relogin result) {
		this.result = result;
	}
}
