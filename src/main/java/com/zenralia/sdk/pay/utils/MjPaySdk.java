/*
 * A single shared instance that gates merchant verification, login, payment and balance calls, and
 * relays every result to one app-supplied MjPaySdkCallBack. The expected order is setCallback,
 * then mjMerchantVerification, whose outcome arrives through onVerifyCallback and sets
 * mIsVerification only on "11000". Next comes a login that fills mUserToken, through
 * onLoginCallback, mjAutoLogin or mjAppAutoLogin, and only then payment calls. The payment entry
 * points report "11003" when the merchant is unverified and "10001" when no token is held, and
 * otherwise hand the stored credentials and token to MjHttp. mjGetPayToken keeps a pending inner
 * callback that stays reachable through getInnerCallBack.
 */
package com.zenralia.sdk.pay.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenralia.sdk.pay.common.MjConfig;
import com.zenralia.sdk.pay.widget.ZenraliaPayValidationActivity;
import com.zenralia.sdk.pay.widget.ZenraliaPayValidationSingleActivity;

import java.util.HashMap;

/**
 * 魔镜支付 SDK 公共方法
 * 
 */
public class MjPaySdk {

	/**
	 * Created lazily by getInstance and never cleared, so the constructor runs once per process
	 * while this stays set.
	 */
	private static MjPaySdk mInstance = null;
	/**
	 * The three credentials start empty and are filled only by mjMerchantVerification; every
	 * MjHttp call below reuses whatever they hold at that moment.
	 */
	private static String mMerchantId = "";
	private static String mAppKey = "";
	private static String mAppId = "";
	/**
	 * Set by the constructor, so it is false until getInstance has been called the first time.
	 */
	public static boolean mIsStart = false;
	private MjPaySdkCallBack mMjPaySdkCallBack;
	private MjPaySdkInnerCallBack mInnerCallBack;
	
	/**
	 * An empty string means logged out; the payment guards and mjCheckLogin test against "" rather
	 * than null.
	 */
	private String mUserToken = "";
	/**
	 * Flipped to true only by onVerifyCallback; nothing shown resets it to false.
	 */
	private boolean mIsVerification = false;//标记商家是否通过校验
	/**
	 * Filled by syncMjAppInfo and later used directly as the login token by mjAppAutoLogin.
	 */
	private String mUserId = "";// 魔镜传递的uid
	/**
	 * Reverses MjConfig.apiChar in place, so each construction flips it again; the single-instance
	 * rule in getInstance keeps it reversed exactly once.
	 */
	private MjPaySdk() {
		mIsStart = true;
		// 反转
		MjConfig.apiChar = new StringBuilder(MjConfig.apiChar).reverse()
				.toString();
	}

	public static MjPaySdk getInstance() {
		if (mInstance == null) {
			mInstance = new MjPaySdk();
		}
		return mInstance;
	}

	/**
	 * 同步魔镜应用参数
	 * 
	 * @param mainIntent
	 *            启动主Activity的intent，如果启动应用不是通过魔镜唤醒，获取参数为空
	 */
	public void syncMjAppInfo(Intent mainIntent) {
		String uid = MjPaySdkUtil.getUidFromIntent(mainIntent);
		// An empty result keeps any uid stored earlier, so a later launch without the extras does
		// not erase it.
		if (uid != null && !"".equals(uid)) {
			mUserId = uid;
		}
	}

	/**
	 * 设置SDK的回调接口
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void setCallback(MjPaySdkCallBack callback) {
		mMjPaySdkCallBack = callback;
	}
	
	/**
	 * 魔镜方平台对商户方应用进行商户校验
	 * 
	 * @param context
	 * 
	 */
	public void mjMerchantVerification(Context context) {
		// Each lookup yields "" when the manifest entry is missing, and the request is still sent
		// with the empty value.
		mMerchantId = MjPaySdkUtil.getCustomMetaData(context, "DEVELOPER_MERCHANT_ID");// 根据商家提供id参数获取值
		mAppId = MjPaySdkUtil.getCustomMetaData(context, "DEVELOPER_APP_ID");// 根据开发者自己提供参数获取值
		mAppKey = MjPaySdkUtil.getCustomMetaData(context, "DEVELOPER_APP_KEY");// 根据开发者自己提供参数获取值
		// No result is returned here; mIsVerification changes only when onVerifyCallback later
		// receives "11000".
		MjHttp.getInstance(context).merchantVerification(mMerchantId, mAppId,
				mAppKey);

	}
	
	public MjPaySdkInnerCallBack getInnerCallBack() {
		return mInnerCallBack;
	}
	/**
	 * 弹出验证框来校验支付密码,再确定生成交易号，在app中进行支付逻辑
	 * 
	 * @param context
	 * @param sum
	 *            支付金额
	 * @param validationMode
	 *            验证模式:"1"弹出MojingPayValidationActivity，其它值弹出MojingPayValidationSingleActivity
	 * @param orderId
	 *            商家订单id	
	 */
	public void mjGetPayToken(final Context context, final String sum,
			final String validationMode, final String orderId) {
		// The verification check comes before the login check, so a caller that is both unverified
		// and logged out receives "11003".
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack.mjGetPayTokenCallback("11003", "");
			}
			return;
		}
		if ("".equals(mUserToken)) {
			if (mMjPaySdkCallBack != null) {// 判断是否登陆了
				mMjPaySdkCallBack.mjGetPayTokenCallback("10001", "");
			}
			return;
		}
		// Replaced on every call, so only the latest request's context, sum and orderId are used;
		// a false result requests nothing and reports nothing to the app callback.
		mInnerCallBack = new MjPaySdkInnerCallBack() {

			@Override
			public void mjGetPayTokenValidationCallback(boolean result) {
				if (result) {// 通过验证之后拿到支付令牌
					MjHttp.getInstance(context).getPayToken(mMerchantId,
							mAppId, mAppKey, mUserToken, sum, orderId);
				}
			}
		};
		Intent i = new Intent();
		// 弹出sdk自定义的验证框
		if (validationMode != null && "1".equals(validationMode)) {
			i.setClass(context.getApplicationContext(),
					ZenraliaPayValidationActivity.class);// 启动弹出框界面
		} else {			
			i.setClass(context.getApplicationContext(),
					ZenraliaPayValidationSingleActivity.class);// 启动弹出框界面
		}
		// Only the amount travels to the dialog; orderId stays captured inside mInnerCallBack.
		i.putExtra("sum", sum);
		context.startActivity(i);

	}

	/**
	 * 魔镜方平台魔币支付
	 * 
	 * @param context
	 * @param sum
	 *            支付金额
	 * @param productId
	 *            商户产品id
	 * @param orderId
	 *            商户订单id
	 * @param productName
	 *            商户产品名称
	 * 
	 */
	public void mjPayMobi(Context context, String sum, String productId,
			String orderId, String productName) {
		// Same guards as mjGetPayToken, plus an empty orderId reports "12001" without a request; a
		// null orderId passes this check because "".equals(null) is false.
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("11003");
			}
			return;
		}
		if ("".equals(mUserToken)) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("10001");
			}
			return;
		}
		if ("".equals(orderId)) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("12001");
			}
			return;
		}
		MjHttp.getInstance(context).payMobi(mMerchantId, mAppId, mAppKey,
				mUserToken, sum, productId, orderId, productName);
	}

	/**
	 * 魔镜方平台支付，与mjPayModouV1走同一个支付接口
	 * 
	 * @param context
	 * @param map
	 *            支付参数
	 */
	public void mjPayMobiV1(Context context, HashMap<String, String> map) {
		// Same body as mjPayModouV1: both send the map through payModouForMjApp.
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("11003");
			}
			return;
		}
		if ("".equals(mUserToken)) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("10001");
			}
			return;
		}
		MjHttp.getInstance(context).payModouForMjApp(mMerchantId, mAppId,
				mAppKey, mUserToken, map);
	}

	/**
	 * 魔镜方平台魔豆支付
	 * 
	 * @param context
	 * @param map
	 *            支付参数
	 */
	public void mjPayModouV1(Context context, HashMap<String, String> map) {
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("11003");
			}
			return;
		}
		if ("".equals(mUserToken)) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack
						.mjPayCallback("10001");
			}
			return;
		}
		MjHttp.getInstance(context).payModouForMjApp(mMerchantId, mAppId,
				mAppKey, mUserToken, map);
	}

	/**
	 * 调用魔镜方sdk注册接口
	 * 
	 * @param context
	 */
	public void mjCallRegister(Context context) {
		// Unlike the login entry points, an unverified caller gets no callback here; the method
		// just returns.
		if (!mIsVerification) {
			return;
		}
		try {
			Intent intent = new Intent();
			// Targets another installed app's activity by explicit component; if it cannot be
			// started, the exception is only printed and the caller hears nothing.
			intent.setComponent(new ComponentName("com.cyveto.mj",
					"com.cyveto.mj.user.activity.SdkRegisterActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("packageName", context.getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用魔镜方sdk登陆接口
	 * 
	 * @param context
	 */
	public void mjCallSingleLogin(Context context) {
		// An unverified caller gets "11003" with an empty token, whether or not a callback is set;
		// the method returns either way.
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack.mjLoginCallback("11003", "");
				return;
			} else {				
				return;
			}
		}
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.cyveto.mj",
					"com.cyveto.mj.user.activity.SdkSingleLoginActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("packageName", context.getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用魔镜方sdk的SdkDoubleLoginActivity登陆接口
	 * 
	 * @param context
	 */
	public void mjCallDoubleLogin(Context context) {
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack.mjLoginCallback("11003", "");
				return;
			} else {				
				return;
			}
		} else {
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.cyveto.mj",
						"com.cyveto.mjgl.pubblico.layout.SdkDoubleLoginActivity"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("packageName", context.getPackageName());
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the token without notifying the callback; null becomes "" so mjCheckLogin reads it as
	 * logged out.
	 */
	public void mjAutoLogin(String token) {
		if (token != null) {
			mUserToken = token;
		} else {
			mUserToken = "";
		}
	}

	/**
	 * 使用魔镜传递的uid自动登录
	 */
	public void mjAppAutoLogin() {
		if (!mIsVerification) {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack.mjLoginCallback("11003", "");
				return;
			} else {				
				return;
			}
		}
		// The uid from syncMjAppInfo is used as the token, so success reports "10000" with that
		// uid.
		if (mUserId != null && !"".equals(mUserId)) {
			onLoginCallback(mUserId);
		} else {
			if (mMjPaySdkCallBack != null) {
				mMjPaySdkCallBack.mjLoginCallback("10001", "");
			}
		}
	}

	/**
	 * 检测用户是否登陆,以用户token是否为空作为判断条件
	 * 
	 * @return
	 */
	public boolean mjCheckLogin() {
		if (mUserToken != null && !"".equals(mUserToken)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户切换账号时调用此接口进行魔镜方SDK的登出操作
	 * 
	 * @return 始终返回true
	 */
	public boolean mjLoginOut() {
		// Only the token is cleared; verification and the stored uid remain, so mjAppAutoLogin can
		// log the same uid in again.
		mUserToken = "";
		return true;
	}

	/**
	 * 查询用户账户余额
	 * 
	 * @param context
	 */
	public void mjGetBalance(Context context) {
		// No verification or login guard: with no login the request carries "".
		MjHttp.getInstance(context).getBalance(mUserToken);
	}


	/**
	 * Stores whatever token arrives, including null, and always reports "10000".
	 */
	public void onLoginCallback(String token) {
		mUserToken = token;
		 if (mMjPaySdkCallBack != null) {
			mMjPaySdkCallBack.mjLoginCallback("10000", token);
		}
	}

	public void onVerifyCallback(String status) {
		// status must be non-null; any code other than "11000" leaves an earlier successful
		// verification in place.
		if (status.equals("11000")) {
			mIsVerification = true;
		}
		if (mMjPaySdkCallBack != null) {
			mMjPaySdkCallBack.mjVerifyCallback(status);
		}
	}

	/**
	 * This and the relays below drop the result silently when no app callback has been set.
	 */
	public void mjGetPayTokenCallback(String status, String token) {
		if (mMjPaySdkCallBack != null) {
			mMjPaySdkCallBack.mjGetPayTokenCallback(status, token);
		}
	}

	public void onPayCallback(String status) {
		if (mMjPaySdkCallBack != null) {
			mMjPaySdkCallBack.mjPayCallback(status);
		}
	}

	public void onGetBalanceCallback(String json) {
		if (mMjPaySdkCallBack != null) {
			mMjPaySdkCallBack.mjGetBalanceCallback(json);
		}
	}

	/**
	 * 魔镜sdk公共方法回调接口
	 * 
	 * 
	 */
	public interface MjPaySdkCallBack {
		/**
		 * 登陆回调
		 * 
		 * @param status
		 *            返回码
		 * @param uToken
		 *            用户token
		 */
		public void mjLoginCallback(String status, String uToken);

		/**
		 * 商户校验回调
		 * 
		 * @param status
		 *            返回码
		 */
		public void mjVerifyCallback(String status);

		/**
		 * 获取支付令牌回调
		 * 
		 * @param status
		 *            返回码
		 * @param strPayToken
		 *            支付令牌
		 */
		public void mjGetPayTokenCallback(String status, String strPayToken);

		/**
		 * 支付回调
		 * 
		 * @param status
		 *            返回码
		 */
		public void mjPayCallback(String status);

		/**
		 * 查询账户余额回调
		 * 
		 * @param Json
		 *            账户余额
		 */
		public void mjGetBalanceCallback(String Json);
	}

	/**
	 * Used only by mjGetPayToken, which creates a new instance on each call to carry the password
	 * check result back into the token request.
	 */
	public interface MjPaySdkInnerCallBack {
		/**
		 * 获取支付令牌对支付密码的验证回调,内部回调
		 * 
		 * @param result
		 *            验证结果
		 */
		public void mjGetPayTokenValidationCallback(boolean result);
	}

}
