/*
 * Response packet holding one OrderInfo value as its result; getResult returns null until
 * setResult has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.openapi.packet.Response;

/**
 * 拼单活动详情
 * @see OrderInfo
 *
 */
public class OrderInfoResp extends Response {

	private static final long serialVersionUID = 1L;

	private OrderInfo result;

	public OrderInfo getResult() {
		return result;
	}

	public void setResult(OrderInfo result) {
		this.result = result;
	}

	

}
