/*
 * Pays through the Alipay SDK in two stages. First, pay asks the server to confirm the order,
 * charge or house and gets back a signed AliOrder. Then doPay builds the SDK order string and runs
 * PayTask.pay on a new thread. The raw result comes back to mHandler as an SDK_PAY_FLAG message,
 * where its resultStatus is mapped to SUCCESS, UNKNOWN or FAIL and committed to the listener.
 * Network errors, a nonzero server error or a reply that cannot be parsed commit FAIL without
 * starting the SDK.
 */
package com.gartenix.homebar.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.AliOrder;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.PayOderResultResopnse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.jalvenex.homebar.R;

import core.mate.util.ContextUtil;

import java.util.HashMap;

public class AliPay extends AbsPay {

	public AliPay(Activity context, final OnPayResultListener listener) {
		super(context, listener, R.drawable.icon_zhifubao_rectangel, "支付宝付款", "支付宝安全支付");
	}

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
	/**
	 * The what value that tags the SDK result message; handleMessage ignores messages carrying any
	 * other value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Shows the version string of the bundled PayTask as a short toast; no payment state is
	 * touched.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(getContext());
		String version = payTask.getVersion();
		Toast.makeText(getContext(), version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * this AliPay, and commitPayResult runs there rather than on the payment thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Wraps the raw string from PayTask.pay in the model PayResult, not the pay enum
				// of the same name, so that its resultStatus can be read.
				com.gartenix.homebar.model.PayResult payResult = new com.gartenix.homebar.model.PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					commitPayResult(PayResult.SUCCESS);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 is treated as neither success nor failure, so the listener gets
					// UNKNOWN.
					commitPayResult(PayResult.UNKNOWN);
				} else {
					// Any other status, including null, falls to FAIL, because TextUtils.equals
					// returns false for it.
					commitPayResult(PayResult.FAIL);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Checked before any request, so no server call is made and no result is committed when this
	 * client is missing; only a toast is shown.
	 */
	private static final String PKG_ALI_PAY = "com.eg.android.AlipayGphone";

	@Override
	public void pay(final PayFor payFor) {
		boolean isInstalled = ContextUtil.isAppInstalled(PKG_ALI_PAY);
		if (!isInstalled) {
			ToastUtil.show(getContext(), "未安装支付宝客户端");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "confirm_order");
		// Each target maps to its own id parameter; any other payFor value throws before the
		// request is sent.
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
		default:
			throw new IllegalArgumentException();
		}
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
					PayOderResultResopnse resp = JSON.parseObject(content, PayOderResultResopnse.class);

					// On error 0 the SDK flow takes over and commits the result later from
					// mHandler; returning here skips the FAIL commit below.
					if (resp.getError() == 0) {

						doPay(resp.getResult());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a nonzero error, or on any exception thrown while parsing or while
				// doPay reads the order, such as a null result payload.
				Log.d("payOrder", payFor.id + "");
				commitPayResult(PayResult.FAIL);
			}
		}, 0);
	}

	/**
	 * Only the trade number, subject, body, total fee and signature come from the server;
	 * getOrderInfo adds the partner, the seller and the fixed fields locally.
	 */
	private void doPay(AliOrder aliOrder) {
		// 订单号
		String tradeNuInfo = aliOrder.getOut_trade_no();
		// 产品名称
		String subjectInfo = aliOrder.getSubject();
		// 备注
		String bodyInfo = aliOrder.getBody();
		// 总价格
		String totalFeeInfo = aliOrder.getTotal_fee();
		// 签名
		String signInfo = aliOrder.getSign();

		String orderInfo = getOrderInfo(subjectInfo, bodyInfo, tradeNuInfo, totalFeeInfo);
		// The server's signature follows the order fields, then the sign type; with signature abc
		// the string ends in &sign="abc"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + signInfo + "\"&" + getSignType();
		// 这里后台传过来

		Runnable payRunnable = new Runnable() {

			// PayTask.pay blocks until the SDK finishes, so it runs on this worker thread and
			// hands its result back through mHandler.
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getContext());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// The result travels as msg.obj under SDK_PAY_FLAG, and handleMessage casts it
				// back to String.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String tradeNuInfo, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradeNuInfo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"http://www.payshop.example/api/notify/index.php\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// The fixed fields follow, each value wrapped in double quotes like the ones above.
		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		orderInfo += "&return_url=\"m.alipay.com\"";

		// Example: trade no 42, subject Sofa, body Blue and price 9.90 give
		// partner="…"&seller_id="…"&out_trade_no="42"&subject="Sofa"&body="Blue"&total_fee="9.90",
		// followed by the fixed fields in the order written.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended by doPay after the signature, not included in the order fields.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 请求验签
	 * 
	 * @param requestMap
	 */
	@SuppressWarnings("unused")
	private void requestCheckSign(HashMap<String, String> requestMap) {

		HomebarApplication.aiiRequest.get(requestMap,
				new AIIResponseCallback<String>() {

					@Override
					public void onSuccess(String content, int requestCode) {
						super.onSuccess(content, requestCode);
						try {
							Default2Response checkSignResonDelegate = JSON.parseObject(content, Default2Response.class);

							// Error 0 and error 2004 each show a toast; other codes show nothing,
							// and no pay result is committed on any path.
							if (checkSignResonDelegate.getError() == 0) {
								ToastUtil.show(getContext(), "验签成功");

								checkSignResonDelegate.getResult();
							} else if (checkSignResonDelegate.getError() == 2004) {
								ToastUtil.show(getContext(), "验签失败");
							} else if (checkSignResonDelegate.getMessage().trim() != null
									&& checkSignResonDelegate.getMessage().trim().length() > 0) {
								checkSignResonDelegate.getMessage();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 0);

	}
}
