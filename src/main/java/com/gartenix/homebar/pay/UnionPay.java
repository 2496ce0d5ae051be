/*
 * Pays through the UnionPay plugin. First, pay requests a transaction number (tn) from the server
 * for an order, charge or house. Then doPay hands the tn to UPPayAssistEx.startPay in production
 * mode. If startPay reports the plugin missing or outdated, a dialog offers to install it and no
 * result is awaited. Otherwise the plugin's answer arrives through onActivityResult, and its
 * pay_result string is mapped to SUCCESS, FAIL or CANCEL. A failed request or an empty tn only
 * shows a toast.
 */
package com.gartenix.homebar.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.packet.UnionPayResp;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;
import com.unionpay.UPPayAssistEx;

import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UnionPay extends AbsPay {

	private static final String MODE_PRODUCT = "00"; // 发布模式
	private static final String MODE_TEST = "01"; // 测试模式
	/**
	 * Compared against the return value of startPay in doPay; only the not-installed and
	 * needs-upgrade codes change the flow.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Matched case-insensitively against the pay_result extra; any other value commits nothing.
	 */
	private static final String R_SUCCESS = "success";
	private static final String R_FAIL = "fail";
	private static final String R_CANCEL = "cancel";

	public UnionPay(Activity context, final OnPayResultListener listener) {
		super(context, listener, R.drawable.icon_unionpay, "银联支付", "银联安全支付");
	}

	@Override
	public void pay(final PayFor payFor) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "upacp");

		switch (payFor.payFor) {
		case PayFor.PAY_FOR_ORDER:
			map.put("order_id", payFor.id);
			break;
		case PayFor.PAY_FOR_CHARGE:
			map.put("account_id", payFor.id);
			break;
		case PayFor.PAY_FOR_HOUSE:
			map.put("house_id", payFor.id);
			break;
		}
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

			@Override
			public void onSuccess(String content, int requestCode) {
				super.onSuccess(content, requestCode);
				try {
					UnionPayResp resp = JSON.parseObject(content, UnionPayResp.class);
					// A null result payload throws here and, like an empty tn, ends in the failure
					// toast.
					String tn = resp.getResult().getTn();
					if (!TextUtils.isEmpty(tn)) {
						doPay(tn);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.show("请求订单失败");
			}
		}, 0);

	}

	/**
	 * The flag is set right after startPay and cleared again when the plugin cannot run, so
	 * doOnActivityResult is reached only after a real launch.
	 */
	private void doPay(final String tn) {

		// tn为商户通过银联接口获取到的tn号
		int ret = UPPayAssistEx.startPay(getContext(), null, null, tn, MODE_PRODUCT);

		requestActivityResult();
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			cancelActivityResult();
			// The install starts only when the OK button is chosen; declining leaves the payment
			// with no committed result.
			new TipsDialog(getContext(), "完成购买需要安装银联支付控件，是否安装？", new BaseDialog.OnBtnClickListener() {

				@Override
				public void onBtnClick(BaseDialog.BtnWitch witch) {
					if (witch == BaseDialog.BtnWitch.okBtn) {
						UPPayAssistEx.installUPPayPlugin(getContext());
					}

				}
			});
		}
	}

	@Override
	protected void doOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.doOnActivityResult(requestCode, resultCode, data);

		// Without data nothing is committed; AbsPay.onActivityResult has already cleared the flag
		// by this point.
		if (null != data) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("pay_result");

			// Example: a pay_result of "SUCCESS" still commits SUCCESS, because case is ignored.
			if (str.equalsIgnoreCase(R_SUCCESS)) {
				commitPayResult(PayResult.SUCCESS);
			} else if (str.equalsIgnoreCase(R_FAIL)) {
				commitPayResult(PayResult.FAIL);
			} else if (str.equalsIgnoreCase(R_CANCEL)) {
				// 用户取消了支付
				commitPayResult(PayResult.CANCEL);
			}
		}

	}
}
