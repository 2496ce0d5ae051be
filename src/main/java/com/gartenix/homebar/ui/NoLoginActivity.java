/*
 * Shows the screen for users who are not logged in, offering login, registration and a back
 * button. The layout and back behaviour depend on the application's app type. backToLogin wipes
 * the stored login data and reopens this screen with KEY_NEED_GO_MAIN set, after closing the
 * tracked activities. That flag, and the flag set by start4Result, decide what happens after a
 * successful login: MainActivity is reopened, the result goes to TbHomeBarNativeBridge, or the
 * result is passed back to the caller.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.SupplierHelper;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.app.ActivityTracer;

import org.json.JSONObject;

/**
 * 未登录页面
 * 
 */
public class NoLoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String KEY_FROM_UNITY="isFromUnit3d";
	public static final String KEY_NEED_GO_MAIN = "KEY_NEED_GO_MAIN";
	Button btnLogin;
	View btnBack;
	View btnRegister;
	LinearLayout ll_login;
	View viewLine;
	private boolean isFromUnity;

	/**
	 * The caller gets the outcome in its own onActivityResult under requestCode; onCreate reads
	 * the boolean back into isFromUnity.
	 */
	public static void start4Result(Activity context,boolean isFromUnit3d,int requestCode){
		context.startActivityForResult(new Intent(context, NoLoginActivity.class).putExtra(KEY_FROM_UNITY, isFromUnit3d), requestCode);
	}
	/**
	 * Static so it can be called from anywhere: it uses the application instance as its context,
	 * and FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
	 */
	public static void backToLogin(boolean tipsFlag) {
		if (tipsFlag) {
			ToastUtil.show(HomebarApplication.getInstance(), "用户未登录或者登录过期，请重新登录");
		}

		CacheHelper.clear();
		ConfigHelper.clearLogin();
		// Merchant builds also drop the merchant id, welcome page, supplier data and the stored
		// "loginUser" value.
		if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
			ConfigHelper.setMerchantId(null);
			ConfigHelper.setWelcomePage(null);
			SupplierHelper.getInstance().clear();
			AiiUtil.putString(HomebarApplication.getInstance(), "loginUser", null);
		}

		// The tracked activities are closed before this screen is started, so the stack below it
		// does not keep pages from the old session.
		ActivityTracer.getInstance().finishAllActivity();

		Intent intent = new Intent(HomebarApplication.getInstance(), NoLoginActivity.class);
		intent.putExtra(KEY_NEED_GO_MAIN, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		HomebarApplication.getInstance().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_login);
		viewLine = findViewById(R.id.view_line);
		if (getIntent().hasExtra(KEY_FROM_UNITY)) {
			isFromUnity=getIntent().getBooleanExtra(KEY_FROM_UNITY,false);
		}
		btnLogin = (Button) this.findViewById(R.id.btn_nologin_login);
		ll_login = (LinearLayout) this.findViewById(R.id.ll_login);
		btnLogin.setOnClickListener(this);
		btnRegister = this.findViewById(R.id.btn_nologin_register);
		btnRegister.setOnClickListener(this);
		btnBack = findViewById(R.id.btn_nologin_back);
		btnBack.setOnClickListener(this);
		
		
		ImageView loginBg = (ImageView) findViewById(R.id.iv_login_bg);
		// HOMEBAR only swaps the background. MERCHANT also hides register and back, and the DAXI
		// merchant gets a transparent login button and a raised login row.
		if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
			loginBg.setImageResource(R.drawable.bg_nologin_homebar);
		} else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
			if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
				loginBg.setImageResource(R.drawable.img_splash_daxi);
				btnLogin.setBackgroundColor(Color.TRANSPARENT);
				btnLogin.setTextColor(Color.BLACK);
				
				FrameLayout.LayoutParams lPLogin = (FrameLayout.LayoutParams) ll_login.getLayoutParams();
				// Lifts the login row by an eighth of the screen height, e.g. a 1920 px screen
				// gives a 240 px bottom margin. The cast requires ll_login's parent to be a
				// FrameLayout.
				lPLogin.bottomMargin = ImageUtil.getScreenHeight(this)/8;
				ll_login.setLayoutParams(lPLogin);
				viewLine.setVisibility(View.VISIBLE);
			} else {
				loginBg.setImageResource(R.drawable.bg_nologin_merchant);
			}
			btnRegister.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Login and register both use request code 1; onActivityResult ignores the request code
		// and only checks resultCode.
		if (v.getId() == R.id.btn_nologin_login) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("mobile", "");
			this.startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.btn_nologin_register) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("mobile", "");
			intent.putExtra("model", 1);
			this.startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.btn_nologin_back) {
			back();
		}
	}
	
	@Override
	protected boolean onBackKey() {
		// The hardware back key takes the same path as the on-screen back button.
		back();
		return true;
	}
	
	/**
	 * Merchant builds always clear the login and close every tracked activity. Other builds reopen
	 * MainActivity only when this screen came from backToLogin; otherwise they just close and
	 * return to the caller.
	 */
	private void back() {
		if(HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
			ConfigHelper.clearLogin();
			ActivityTracer.getInstance().finishAllActivity();	
			finish();
		} else {
			if (getIntent().getBooleanExtra(KEY_NEED_GO_MAIN, false)) {
				ConfigHelper.clearLogin();
				ActivityTracer.getInstance().finishAllActivity();
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9: login succeeded
		if (resultCode == Constant.CODE_RESULT_SUCCESE) {
			// Priority order: the KEY_NEED_GO_MAIN flag is checked first, then isFromUnity, and
			// only if neither applies is the result code passed back. The finish below runs in all
			// three cases.
			if (getIntent().getBooleanExtra(KEY_NEED_GO_MAIN, false)) {
				ActivityTracer.getInstance().finishAllActivity();
				finish();
				startActivity(new Intent(this, MainActivity.class));
			} else if(isFromUnity) {
				try {
					// Any exception while building the JSON or calling the bridge is only printed;
					// the screen still finishes afterwards.
					JSONObject obj= new JSONObject();
					obj.put("cmd", 7);
					obj.put("is_login", 1);
					TbHomeBarNativeBridge.GetInstance().A2U_BackToUnity_From_LoginView(this,getClass(), obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				setResult(resultCode);
			}
			finish();
		}
	}
}
