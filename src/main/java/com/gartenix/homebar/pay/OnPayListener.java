/*
 * Listener told which AbsPay finished with what result, or which one needs a refresh.
 */
package com.gartenix.homebar.pay;

public interface OnPayListener {
	void onPay(AbsPay pay, PayResult result);
	void onPayRefresh(AbsPay pay);
}
