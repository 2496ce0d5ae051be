/*
 * Collects a mobile number, SMS code and password to either register an account or reset a
 * password, chosen by the model extra the caller passes in. The resend button first checks the
 * number (register mode only), then requests an SMS code and starts a 60 second countdown on a
 * Handler. The submit button validates input and sends the register or reset request. A successful
 * registration chains straight into a login with an MD5 digest of the password. A successful login
 * or reset returns CODE_RESULT_SUCCESE to the caller and finishes.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.packet.UserLoginResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.AssimilateUtils;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.packet.DefaultResponse;
import com.jalvenex.homebar.R;
import com.umeng.analytics.MobclickAgent;

import core.mate.util.DigestUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    //用户手机号 模式修改密码还是注册
    public static final String KEY_MOBILE = "mobile";
    /**
     * Intent extra key holding MODEL_REGISTER or MODEL_FORGET, which selects the labels, the
     * request "act" values and the flow after success.
     */
    public static final String KEYMODEL = "model";
    public static final int MODEL_REGISTER = 1;
    public static final int MODEL_FORGET = 2;

    /**
     * Stays 0 unless the KEYMODEL extra is present, so checks written as "== MODEL_REGISTER" fall
     * into their else branches in that case.
     */
    private int model;
    private Button btn_register;
    private Button tv_register_resend;
    private EditText et_register_password;
    private EditText et_register_smscode;
    private TextView tv_register_mobile;
    private TextView tv_register_error;
    /**
     * Created lazily by countSmsCode and reused for each countdown; onDestroy clears it so no tick
     * touches the views after the activity is gone.
     */
    private Handler handler;

    /**
     * Builds an intent for reset mode from the application context, prefilled with the given
     * mobile number.
     */
    public static Intent newForgetIntent(String mobile) {
        Intent intent = new Intent(HomebarApplication.getInstance(), RegisterActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEYMODEL, MODEL_FORGET);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        tv_register_mobile = (TextView) findViewById(R.id.tv_register_mobile);
        tv_register_resend = (Button) findViewById(R.id.tv_register_resend);
        tv_register_error = (TextView) findViewById(R.id.tv_register_error);
        et_register_smscode = (EditText) findViewById(R.id.et_register_smscode);
        tv_register_resend.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra(KEY_MOBILE)) {
            String mobile = intent.getStringExtra(KEY_MOBILE);
            tv_register_mobile.setText(mobile);
        }
        if (intent.hasExtra(KEYMODEL)) {
            model = intent.getIntExtra(KEYMODEL, RegisterActivity.MODEL_REGISTER);
        }
        TextView titleTxt = (TextView) findViewById(R.id.tv_register_title);
        // Any value other than MODEL_FORGET, including a missing extra read as 0, gets the
        // register labels.
        switch (intent.getIntExtra(KEYMODEL, 0)) {
            default:
                btn_register.setText("注册");
                titleTxt.setText("注册");
                break;
            case MODEL_FORGET:
                btn_register.setText("重置密码");
                titleTxt.setText("重置密码");
                break;
        }
        CheckBox pswdVisible = (CheckBox) findViewById(R.id.checkBox_register_pswdVisible);
        // Switching between the visible and hidden password variations keeps TYPE_CLASS_TEXT, so
        // the keyboard type does not change, only the masking.
        pswdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Checks run in order and stop at the first failure: the number is present, the
                // trimmed code is exactly 6 characters, and the password is not empty.
                if (TextUtils.isEmpty(tv_register_mobile.getText())) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (et_register_smscode.getText().toString().trim().length() != 6) {
                    ToastUtil.show("请输入有效验证码");
                    return;
                }
                if (et_register_password.getText().length() == 0) {
                    ToastUtil.show("请输入密码");
                    return;
                }
                requestRegister();
                break;
            case R.id.tv_register_resend:
                // Resend requires a non-empty number that also passes
                // AssimilateUtils.machPhoneNum. Register mode must confirm the number is
                // unregistered before any SMS is sent; reset mode requests the SMS directly.
                if (TextUtils.isEmpty(tv_register_mobile.getText())) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (!AssimilateUtils.machPhoneNum(tv_register_mobile.getText().toString().trim())) {
                    ToastUtil.show("请输入正确手机号");
                    return;
                }
                if (model == MODEL_REGISTER) {
                    checkPhone();
                } else {
                    requestSmsAuth();
                }

                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    //请求注册
    private void requestRegister() {
        // The password goes into this request as typed, untrimmed and not digested, unlike
        // requestLogin. Exceptions while building or sending are printed and the screen stays as
        // it is.
        JSONObject obj = new JSONObject();
        try {
            // The same endpoint serves both flows; only the "act" value differs: "register" for
            // sign-up, "mobile_login" otherwise.
            if (model == MODEL_REGISTER) {
                obj.put("act", "register");
            } else {
                obj.put("act", "mobile_login");
            }

            obj.put("mobile", tv_register_mobile.getText().toString());
            obj.put("msgcode", et_register_smscode.getText().toString());
            obj.put("password", et_register_password.getText().toString());
            HomebarApplication.aiiRequest.send(obj, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        DefaultResponse response = JSON.parseObject(content, DefaultResponse.class);
                        // Success needs both error 0 and an inner result of 1. Any other result,
                        // or a non-zero error, shows the code-error text under the form.
                        if (response.getError() == 0) {
                            int result = response.getResult().getResult();
                            if (result == 1) {
                                // Registration does not finish here; requestLogin finishes the
                                // activity only once the login also succeeds.
                                if (model == MODEL_REGISTER) {
                                    ToastUtil.show("注册成功");
                                    //注册成功后进行登录业务
                                    requestLogin();

                                } else {
                                    ToastUtil.show("重置密码成功");
                                    RegisterActivity.this.setResult(Constant.CODE_RESULT_SUCCESE);
                                    finish();
                                }
                            } else {

                                // Only the toast text depends on the mode; the inline error
                                // message is the same for both.
                                if (model == MODEL_REGISTER) {
                                    ToastUtil.show("注册失败");
                                } else {
                                    ToastUtil.show("重置密码失败");
                                }
                                tv_register_error.setText("验证码错误，请重试！");
                            }
                        } else {
                            tv_register_error.setText("验证码错误，请重试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //重新获取验证码
    private void requestSmsAuth() {
        // The countdown starts before the request is sent, so the button stays disabled for 60
        // seconds whether or not the SMS request succeeds.
        countSmsCode();
        JSONObject obj = new JSONObject();
        try {
            // "sms_auth" requests a sign-up code and "find_password" a reset code, both for the
            // shown number.
            if (model == MODEL_REGISTER) {
                obj.put("act", "sms_auth");
            } else {
                obj.put("act", "find_password");
            }

            obj.put("mobile", tv_register_mobile.getText().toString());
            HomebarApplication.aiiRequest.get(obj, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {

                        Default2Response resp = (Default2Response) JSON.parseObject(content, Default2Response.class);
                        // Result 1 means the code was sent and 2 means too many requests. Any
                        // other result, or a parse failure, leaves the user with no message.
                        if (resp.getResult() == 1) {
                            ToastUtil.show("验证码发送成功，请注意查收");

                        } else if (resp.getResult() == 2) {
                            ToastUtil.show("操作过于频繁，请稍后重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing with a null token drops every pending countdown tick, so no runnable updates
        // the button after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 验证码计时
     */
    private void countSmsCode() {
        // Trace: the button shows "60s". After 1 s the first run drops count to 59 and shows
        // "59s", and each run after that reposts itself 1 s later. On the 60th run count reaches
        // 0, so the button is re-enabled with its original label after about 60 s.
        tv_register_resend.setEnabled(false);
        tv_register_resend.setText("60s");
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            // Each call posts a fresh runnable with its own count, so the countdown restarts from
            // 60. The button is disabled while a countdown runs, which keeps two from overlapping.
            private int count = 60;

            @Override
            public void run() {
                count--;
                if (count > 0) {
                    tv_register_resend.setText(count + "s");
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    tv_register_resend.setEnabled(true);
                    tv_register_resend.setText("获取验证码");
                }
            }
        }, 1000);
    }


    private void checkPhone() {
        // Used only in register mode. Result 1 means the number is already registered, 2 means it
        // is free and the SMS request follows, and anything else is treated as a bad number.
        // Errors and completion are ignored, so a failed check shows nothing.
        HttpMethods.getInstance().checkPhone(tv_register_mobile.getText().toString().trim(), new Subscriber<HttpResult<IntegerResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpResult<IntegerResult> checkPhoneResultHttpResult) {
                if (checkPhoneResultHttpResult.getResult().getResult() == 1) {
                    com.gartenix.openapi.utils.ToastUtil.show("手机号已注册！");
                } else if (checkPhoneResultHttpResult.getResult().getResult() == 2) {
                    requestSmsAuth();
                } else {
                    com.gartenix.openapi.utils.ToastUtil.show("号码有误,发送失败");
                }

            }
        });
    }

    //自动登录
    private void requestLogin() {
        // Logs in with the number and password just registered. The password is trimmed here, so
        // leading or trailing spaces typed during registration are not part of the login digest.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "login");
        String mobile = tv_register_mobile.getText().toString().trim();
        String password = et_register_password.getText().toString().trim();

        map.put("mobile", mobile);
        // Merchant builds add is_merchants, and the DAXI merchant build also adds an app_code;
        // other builds send only the base fields.
        map.put("type", "1");
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            map.put("is_merchants", "1");
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                map.put("app_code", "YOUR_APP_CODE");
            }
        }
        // The server receives the MD5 digest of the password, not the plain text as in
        // requestRegister.
        map.put("password", DigestUtil.digestMD5(password));
        HomebarApplication.aiiRequest.send(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    UserLoginResp resp = JSON.parseObject(content, UserLoginResp.class);
                    // On success the login is saved in ConfigHelper and the user id is reported to
                    // MobclickAgent before the result is returned. The no-merchant-authorisation
                    // result gets its own message, and other results count as wrong credentials.
                    if (resp.getError() == 0) {
                        UserLogin userLogin = resp.getResult();
                        if (userLogin.isLoginSuccess()) {
                            ConfigHelper.setUserLogin(userLogin);
                            MobclickAgent.onProfileSignIn(userLogin.getUser_id());
                            RegisterActivity.this.setResult(Constant.CODE_RESULT_SUCCESE);
                            finish();
                        } else if (userLogin.getResult() == UserLogin.RESULT_FAIL_NO_MERCHAT_AUTH) {
                            com.gartenix.openapi.utils.ToastUtil.show("该账号没有商家版授权！");
                        } else {
                            com.gartenix.openapi.utils.ToastUtil.show("手机号或者密码错误，请重试！");
                        }
                    } else if (resp.getError() == 2006) {
                        // Error 2006 means logins are too frequent; any other non-zero error is
                        // reported as a server fault.
                        com.gartenix.openapi.utils.ToastUtil.show("登录过于频繁，请稍后重试！");
                    } else {
                        com.gartenix.openapi.utils.ToastUtil.show("服务器发生异常，请稍后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is closed here, and again in onFinished, so it is closed
                    // whichever callback path runs.
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int index) {
                com.gartenix.openapi.utils.ToastUtil.show( "网络异常");
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                dismissProgressDialog();
            }

        }, 0);
    }
}
