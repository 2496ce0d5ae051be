/*
 * Extends Response with a single UncheckedWork payload, which is read and written only through
 * getResult and setResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.UncheckedWork;
import com.gartenix.openapi.packet.Response;

//验证是否有待查验的作品服务器返回的消息体
public class UncheckedWorkResp extends Response {

	private static final long serialVersionUID = 1L;
	
	private UncheckedWork result;

	public UncheckedWork getResult() {
		return result;
	}

	public void setResult(UncheckedWork result) {
		this.result = result;
	}
	

}
