/*
 * Builds the payment methods offered for a PayFor target, in list order. Orders get Alipay then
 * WeChat, while charges and houses get Alipay only. An unknown target throws
 * IllegalArgumentException.
 */
package com.gartenix.homebar.pay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayFactory {

	public static List<AbsPay> getPays(Activity context, AbsPay.OnPayResultListener listener, PayFor payFor) {
		List<AbsPay> pays = new ArrayList<>();
		switch (payFor.payFor) {
			case PayFor.PAY_FOR_ORDER:
				pays.add(new AliPay(context, listener));
				pays.add(new WechatPay(context, listener));
				break;
			case PayFor.PAY_FOR_CHARGE:
				pays.add(new AliPay(context, listener));
				break;
			case PayFor.PAY_FOR_HOUSE:
				pays.add(new AliPay(context, listener));
				break;
			default:
				throw new IllegalArgumentException("payFor不合法");
		}
		return pays;
	}
}
