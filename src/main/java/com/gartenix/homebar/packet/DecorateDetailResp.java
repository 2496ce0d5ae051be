/*
 * Response packet holding one DecorateDetail as its result; getResult returns the value last
 * passed to setResult, or null before any call.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.DecorateDetail;
import com.gartenix.openapi.packet.Response;

/**
 * 业主==》装饰报价详情
 * 
 *
 */
public class DecorateDetailResp extends Response{
	private static final long serialVersionUID = 1L;
	private DecorateDetail result;
	public DecorateDetail getResult() {
		return result;
	}
	public void setResult(DecorateDetail result) {
		this.result = result;
	}
}
