/*
 * Holds the WechatAppPay payload of a server reply on top of the Response base; the setter and
 * getter are its only added members.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.WechatAppPay;
import com.gartenix.openapi.packet.Response;

/**微信支付，服务器端返回的消息体
 */
public class WechatAppPayResp extends Response {

	private static final long serialVersionUID = 1L;
	private WechatAppPay  result;
	public void setResult(WechatAppPay result) {
		this.result = result;
	}
	public WechatAppPay getResult() {
		return result;
	}
	
}
