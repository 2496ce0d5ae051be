/*
 * Base for the payment methods offered to the user. Each subclass supplies an icon, a name and a
 * subtitle, implements pay, and reports the outcome through commitPayResult to the listener given
 * at construction. A subclass that launches another activity calls requestActivityResult first,
 * and a later onActivityResult call reaches doOnActivityResult only while that flag is set.
 */
package com.gartenix.homebar.pay;

import android.app.Activity;
import android.content.Intent;

public abstract class AbsPay {

	private final Activity context;
	private AbsPay.OnPayResultListener listener;
	private final int icon;
	private final String name;
	private final String subTitle;

	public Activity getContext() {
		return context;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public AbsPay(Activity context, AbsPay.OnPayResultListener listener, int icon, String name, String subTitle) {
		this.context = context;
		this.listener = listener;
		this.icon = icon;
		this.name = name;
		this.subTitle = subTitle;
	}

	public abstract void pay(PayFor payFor);

	/**
	 * Stays false unless a subclass has just launched an external activity, so results of
	 * unrelated activities are dropped.
	 */
	private boolean requestActivityResult;

	protected final void requestActivityResult() {
		requestActivityResult = true;
	}

	protected final void cancelActivityResult() {
		requestActivityResult = false;
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestActivityResult) {
			// Cleared before dispatch, so a second result that arrives after one launch is
			// ignored.
			requestActivityResult = false;
			doOnActivityResult(requestCode, resultCode, data);
		}
	}

	protected void doOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public final void commitPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result, null);
		}
	}

	public interface OnPayResultListener {
		void onPayResult(PayResult result, String payType);
	}
}
