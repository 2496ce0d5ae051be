/*
 * Pays from the user's account balance by sending one user_money_pay request that names an order
 * or a house; the server's reply decides the outcome. Result 1 commits SUCCESS. Result 2, any
 * other result, a nonzero error, a parse exception or a network error each commit FAIL.
 */
package com.gartenix.homebar.pay;

import android.app.ProgressDialog;
import android.util.Log;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.PayActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.Map;

public class AccountPay extends AbsPay {
	
	private String accountMoney;
	
	public String getAccountMoney() {
		return accountMoney;
	}

	public AccountPay(PayActivity context, final OnPayResultListener listener) {
		super(context, listener, R.drawable.ic_my_account, "个人账户支付", "个人账户安全支付");
	}

	@Override
	public void pay(final PayFor payFor) {

		final ProgressDialog dialog = new ProgressDialog(getContext());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "user_money_pay");
		// Charge payments are not accepted here: PAY_FOR_CHARGE, or any other value, throws before
		// a request is sent.
		switch (payFor.payFor) {
		case PayFor.PAY_FOR_ORDER:
			map.put("order_id", payFor.id);
			break;
		case PayFor.PAY_FOR_HOUSE:
			map.put("house_id", payFor.id);
			break;
		default:
			throw new IllegalArgumentException();
		}
		
		// Final copy so the anonymous callback can log the request parameters on the failure path.
		final Map<String, String> oMap = map;
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			
			@Override
			public void onError(Throwable e, boolean socketIsTimeoutException, int requestCode) {
				super.onError(e, socketIsTimeoutException, requestCode);
				ToastUtil.show(getContext(), "网络连接不良");
				commitPayResult(PayResult.FAIL);
			}
			@Override
			public void onSuccess(String content, int requestCode) {
				super.onSuccess(content, requestCode);
				
				try {
					Default2Response resp = JSON.parseObject(content, Default2Response.class);
					 // Leaving this block without returning, for example error 0 with result 3,
					 // falls through to the FAIL commit below.
					 if (resp.getError() == 0) {
						 if (resp.getResult() == 1) { // success
							 commitPayResult(PayResult.SUCCESS);
							 return;
						 } else if (resp.getResult() == 2) { // fail
							 commitPayResult(PayResult.FAIL);
							 return;
						 }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d("payOrder", payFor.id + oMap);
				commitPayResult(PayResult.FAIL);
				
			}
			@Override
			public void onFinished(int requestCode) {
				super.onFinished(requestCode);
				dialog.dismiss();
			}
		}, 0);
	}

}
