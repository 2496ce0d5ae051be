/*
 * Two routes end in onLoginReply. The phone-and-password form posts a login request; the WeChat
 * route gets a code from WechatHelper, checks it with the server, and either logs in at once or
 * first opens a bind form. onLoginReply stores the login, records it for analytics, saves merchant
 * settings in the merchant app type, remembers the phone and closes with the success result.
 * weChatCheck links the WeChat steps: checkWechat sets it, and both wechatLogin and the bind
 * callback read it, so it must be set before either runs. Each route opens the progress dialog
 * first, and each branch that stops waiting closes it.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.model.WeChatCheck;
import com.gartenix.homebar.packet.UserLoginResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.BindAccountDialog;
import com.gartenix.homebar.ui.pop.BindMobileWindow;
import com.gartenix.homebar.utils.AssimilateUtils;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.WechatHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.umeng.analytics.MobclickAgent;

import core.mate.util.Callback;
import core.mate.util.DigestUtil;

import java.util.HashMap;

import rx.Subscriber;

/**
 * 登录页面：手机号和密码登录，或微信登录（未绑定手机的微信号先绑定）。登录成功后以结果码9返回
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        BindMobileWindow.BindActionCallBack, BindAccountDialog.BindActionCallBack {

    /**
     * This extra pre-fills the phone field and takes precedence over the phone saved from the last
     * login.
     */
    public static final String KEY_MOBILE = "mobile";
    /**
     * Pref key of the phone of the last login, offered again on the next visit.
     */
    private static final String PREF_LOGIN_USER = "loginUser";
    /**
     * This request code is matched in onActivityResult to detect a finished password reset.
     */
    private static final int REQUEST_FORGET = 1;

    private EditText phoneEditText, passwordEditText;
    /**
     * This view anchors the full-screen bind window.
     */
    private View rootView;

    /**
     * The WeChat account waiting to be bound to a phone, and the form it is bound with.
     */
    private WeChatCheck weChatCheck;
    /**
     * Only one of these two is created for each bind, chosen by app type; dismissBind clears both.
     */
    private BindMobileWindow bindMobileWindow;
    private BindAccountDialog bindAccountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rootView = findViewById(R.id.layout_login_root);
        phoneEditText = (EditText) findViewById(R.id.et_login_phone);
        passwordEditText = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login_back).setOnClickListener(this);
        findViewById(R.id.btn_login_login).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_wechat).setOnClickListener(this);

        // The phone from the intent is used first; when it is empty, the phone saved by the last
        // successful password login fills in.
        String mobile = getIntent().getStringExtra(KEY_MOBILE);
        if (TextUtils.isEmpty(mobile)) {
            mobile = AiiUtil.getString(this, PREF_LOGIN_USER);
        }
        phoneEditText.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_back) {
            finish();
        } else if (id == R.id.btn_login_login) {
            // Both inputs are trimmed, so a password made only of spaces counts as empty and is
            // refused.
            String mobile = phoneEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show("请输入手机号");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show("请输入密码");
            } else {
                requestLogin(mobile, password);
            }
        } else if (id == R.id.tv_login_forget) {
            // The reset screen needs a valid phone, so this branch also checks the format, while
            // the login branch only checks that the field is not empty.
            String mobile = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show("请输入手机号");
            } else if (!AssimilateUtils.machPhoneNum(mobile)) {
                ToastUtil.show("请输入正确手机号");
            } else {
                startActivityForResult(RegisterActivity.newForgetIntent(mobile), REQUEST_FORGET);
            }
        } else if (id == R.id.tv_login_wechat) {
            requestWechatAuth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a reset the user logs in here with the new password.
        if (requestCode == REQUEST_FORGET && resultCode == Constant.CODE_RESULT_SUCCESE) {
            passwordEditText.setText("");
        }
    }

    private void requestLogin(final String mobile, String password) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        // act names the server action, and type is sent as "1" for every login from this screen.
        map.put("act", "login");
        map.put("mobile", mobile);
        map.put("type", "1");
        // Merchant builds add is_merchants, and the DAXI merchant also sends an app_code.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            map.put("is_merchants", "1");
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                map.put("app_code", "YOUR_APP_CODE");
            }
        }
        // The password is sent as its MD5 digest, not as typed.
        map.put("password", DigestUtil.digestMD5(password));
        HomebarApplication.aiiRequest.send(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    UserLoginResp resp = JSON.parseObject(content, UserLoginResp.class);
                    // 0 means success, 2006 has its own toast, and any other code gets a generic
                    // server-error toast.
                    if (resp.getError() == 0) {
                        // The mobile is passed on so that a successful login can store it for the
                        // next visit.
                        onLoginReply(resp.getResult(), mobile);
                    } else if (resp.getError() == 2006) {
                        ToastUtil.show("登录过于频繁，请稍后重试！");
                    } else {
                        ToastUtil.show("服务器发生异常，请稍后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int index) {
                ToastUtil.show("网络异常");
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                dismissProgressDialog();
            }
        }, 0);
    }

    /**
     * Saves a successful login and returns 9 to the caller; a refused one only shows why.
     */
    private void onLoginReply(UserLogin userLogin, String mobile) {
        // A reply counts as a success only when it is non-null and isLoginSuccess holds; a null
        // reply falls through to the last branch.
        if (userLogin != null && userLogin.isLoginSuccess()) {
            ConfigHelper.setUserLogin(userLogin);
            MobclickAgent.onProfileSignIn(userLogin.getUser_id());
            // Merchant id and welcome page are saved only in the merchant app type, and only when
            // user_info came back.
            if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT
                    && userLogin.getUser_info() != null) {
                ConfigHelper.setMerchantId(userLogin.getUser_info().getSuppliers_id());
                ConfigHelper.setWelcomePage(userLogin.getUser_info().getWelcome_page());
            }
            // mobile is null on the WeChat route, so only a password login saves the phone.
            if (!TextUtils.isEmpty(mobile)) {
                AiiUtil.putString(this, PREF_LOGIN_USER, mobile);
            }
            setResult(Constant.CODE_RESULT_SUCCESE);
            finish();
        } else if (userLogin != null && userLogin.getResult() == UserLogin.RESULT_FAIL_NO_MERCHAT_AUTH) {
            ToastUtil.show("该账号没有商家版授权！");
        } else {
            ToastUtil.show("手机号或者密码错误，请重试！");
        }
    }

    /**
     * WeChat gives a sign-in code, which the server turns into the WeChat account; an account
     * already bound to a user logs in at once, another is bound to a phone first.
     */
    private void requestWechatAuth() {
        showProgressDialog();
        WechatHelper.getInstance().sendAuth(new Callback<String>() {
            @Override
            public void onCall(String code) {
                // An empty code means the WeChat step gave nothing usable, so the progress dialog
                // closes here because no request follows.
                if (TextUtils.isEmpty(code)) {
                    dismissProgressDialog();
                    ToastUtil.show("微信登录失败");
                } else {
                    checkWechat(code);
                }
            }
        });
    }

    private void checkWechat(String code) {
        HttpMethods.getInstance().checkWechatFirst(code, new Subscriber<HttpResult<WeChatCheck>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                HttpMethods.showNetError(e);
            }

            @Override
            public void onNext(HttpResult<WeChatCheck> result) {
                // A non-zero error is treated like a missing result, and both show the server
                // message or the default text.
                WeChatCheck check = result.getError() == 0 ? result.getResult() : null;
                if (check == null) {
                    dismissProgressDialog();
                    ToastUtil.show(TextUtils.isEmpty(result.getMessage()) ? "微信登录失败" : result.getMessage());
                } else {
                    // The account is kept for the login or the bind callback that follows, which
                    // read it back.
                    weChatCheck = check;
                    if (isBoundUser(check)) {
                        // Null phone and code are passed because a bound account needs no bind
                        // data; the progress dialog stays open until wechatLogin gets a reply.
                        wechatLogin(null, null);
                    } else {
                        // The dialog closes before the bind form opens so that the user can type.
                        dismissProgressDialog();
                        showBind();
                    }
                }
            }
        });
    }

    /**
     * user_id arrives as a string, and null or non-numeric values return false through the caught
     * exception; so "0", "abc" or null all lead to binding, while "15" logs in.
     */
    private static boolean isBoundUser(WeChatCheck check) {
        try {
            return Integer.parseInt(check.getUser_id()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Merchant accounts are made for the merchant, so a merchant binds the account he has
     * (BindAccountDialog); a user binds his phone with an SMS code (BindMobileWindow).
     */
    private void showBind() {
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            // The dialog is given weChatCheck directly, while the window reports back only through
            // bindActionCallBack.
            bindAccountDialog = new BindAccountDialog(this, weChatCheck);
            bindAccountDialog.show();
        } else {
            bindMobileWindow = new BindMobileWindow(this);
            bindMobileWindow.showFullScreen(rootView);
        }
    }

    /**
     * The phone and code from BindMobileWindow or BindAccountDialog; an empty phone is the
     * dialog's cancel.
     */
    @Override
    public void bindActionCallBack(String phone, String code) {
        // Without a pending WeChat account there is nothing to bind, so the callback is ignored.
        if (TextUtils.isEmpty(phone) || weChatCheck == null) {
            return;
        }
        // The progress dialog opens again here because checkWechat closed it before the form
        // appeared.
        showProgressDialog();
        wechatLogin(phone, code);
    }

    private void wechatLogin(String phone, String code) {
        HttpMethods.getInstance().weChatLogin(weChatCheck, phone, code, new Subscriber<HttpResult<UserLogin>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                HttpMethods.showNetError(e);
            }

            @Override
            public void onNext(HttpResult<UserLogin> result) {
                // The dialog closes first, so every reply ends the wait whatever it contains.
                dismissProgressDialog();
                if (result.getError() == 0) {
                    UserLogin userLogin = result.getResult();
                    // The bind form closes only on success, so after a refusal the user can still
                    // correct the phone or code in it.
                    if (userLogin != null && userLogin.isLoginSuccess()) {
                        dismissBind();
                    }
                    // A null mobile keeps the WeChat route from overwriting the saved phone.
                    onLoginReply(userLogin, null);
                } else {
                    ToastUtil.show(TextUtils.isEmpty(result.getMessage()) ? "微信登录失败" : result.getMessage());
                }
            }
        });
    }

    private void dismissBind() {
        if (bindMobileWindow != null && bindMobileWindow.isShowing()) {
            bindMobileWindow.dismiss();
        }
        if (bindAccountDialog != null && bindAccountDialog.isShowing()) {
            bindAccountDialog.dismiss();
        }
        // Clearing the references makes a later call, such as the one from onDestroy after a
        // login, do nothing.
        bindMobileWindow = null;
        bindAccountDialog = null;
    }

    @Override
    protected void onDestroy() {
        // This closes any bind form still open so that it does not outlive the activity.
        dismissBind();
        super.onDestroy();
    }
}
