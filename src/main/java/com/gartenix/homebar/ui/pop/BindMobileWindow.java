/*
 * Full-screen popup for binding a mobile number with an SMS code. It inflates and binds its layout
 * and uses a blurred, downscaled screenshot of the host activity as its background. The get-code
 * button validates the number, requests a code and runs a 60-second countdown on the button. The
 * bind button validates both fields and hands the phone and code to the host activity when it
 * implements BindActionCallBack. Validation messages go to tvError.
 */
package com.gartenix.homebar.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.utils.AssimilateUtils;
import com.gartenix.homebar.utils.FastBlur;
import com.gartenix.homebar.utils.ViewUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import org.json.JSONObject;

public class BindMobileWindow extends PopupWindow {

    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_verify)
    EditText etVerify;
    @Bind(R.id.et_get_verify)
    TextView etGetVerify;
    @Bind(R.id.tv_bind)
    TextView tvBind;
    @Bind(R.id.tv_error)
    TextView tvError;

    LayoutInflater inflater;

    /**
     * Blurred screenshot used as the popup background; it is recycled and cleared in dismiss.
     */
    Bitmap overlay;

    boolean isPhoneNum;     //电话号码是否正确
    Handler handler;        //获取验证码Handler
    /**
     * Holds the host activity if it implements BindActionCallBack, else null, in which case a
     * valid bind tap does nothing.
     */
    BindActionCallBack bindSuccess;
    public interface BindActionCallBack{
        void bindActionCallBack(String phone, String verifyCode);
    }

    public BindMobileWindow(Activity context) {

        super(context);
        initView(context);
        if(context instanceof BindActionCallBack){
            bindSuccess = (BindActionCallBack) context;
        }
    }

    private void initView(Activity context) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_bind_mobile, null);
        // Views must be bound before the TextWatcher below is attached to etPhone, or that field
        // would still be null.
        ButterKnife.bind(this, view);
        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the full screen height, and is focusable so the EditTexts can take keyboard input.
        this.setHeight(ViewUtil.getScreenH(context));
        this.setFocusable(true);

        // 以当前界面截图模糊后作为背景
        View decorView = context.getWindow().getDecorView();

        // Enables the decor view's drawing cache so getDrawingCache returns a bitmap of what is
        // currently on screen.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        Bitmap mBitmap = decorView.getDrawingCache();
        // Drawing at 1/8 scale shrinks, for example, a 1080x1920 screen to 135x240, so the
        // radius-5 blur runs on far fewer pixels and spreads wider once stretched back.
        float scaleFactor = 8;
        float radius =5;

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(),overlay));

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs only when exactly 11 characters are present; shorter or longer
                // input leaves isPhoneNum unchanged.
                if (s.length() == 11) {
                    isPhoneNum = AssimilateUtils.machPhoneNum(s.toString());
                    if (!isPhoneNum) {
                        tvError.setText("请输入正确的号码");
                    }
                }

            }
        });

    }



    /**
     * PopupWindow获取验证码 倒计时
     */
    private void countSmsCode() {
        etGetVerify.setEnabled(false);
        etGetVerify.setText("60s");
        if (handler == null) {
            handler = new Handler();
        }
        // Removing pending callbacks first keeps a single countdown running when this is called
        // again, as requestSmsAuth does on success.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            private int count = 60;

            @Override
            public void run() {
                // Each tick lowers count before showing it. The first tick, one second in, shows
                // 59s, and after 59 ticks count reaches 0 and the button is restored, about 60
                // seconds after start.
                count--;
                if (count > 0) {
                    etGetVerify.setText(count + "s");
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    etGetVerify.setEnabled(true);
                    etGetVerify.setText("获取验证码");
                }
            }
        }, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check and reset keep a second dismiss from recycling the bitmap again.
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
    }


    /**
     * 调用者:Activity或Dialog全屏显示
     */
    public void showFullScreen(View view) {
        int loca[] = new int[2];
        view.getLocationInWindow(loca);
        // showAsDropDown places the popup under the anchor's bottom edge, and offsetting by minus
        // that edge's window y moves it to the window top; an anchor at y=200 with height 100
        // gives an offset of -300.
        this.showAsDropDown(view, 0, -(loca[1] + view.getHeight()));
    }

    @OnClick({R.id.iv_close, R.id.et_get_verify, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.et_get_verify:   //获取验证码
                if (TextUtil.isEmpty(etPhone.getText().toString().trim())) {
                    tvError.setText("请输入手机号码");
                    return;
                }
                isPhoneNum = AssimilateUtils.machPhoneNum(etPhone.getText().toString().trim());
                if (!isPhoneNum) {
                    tvError.setText("请输入正确的号码");
                    return;
                }
                // Disabled here, and requestSmsAuth starts the countdown, so further taps do
                // nothing until it ends or the request fails.
                etGetVerify.setEnabled(false);
                requestSmsAuth();   //发送验证码
                break;
            case R.id.tv_bind:
                // The callback receives the untrimmed text of both fields, although validation
                // checked the trimmed values.
                if(verifyPhoneCodeEmpty() && bindSuccess != null){
                    bindSuccess.bindActionCallBack(etPhone.getText().toString(),etVerify.getText().toString());
                }
                break;
        }
    }

    /**
     * 验证手机号 和 验证码的合法性
     */
    private boolean verifyPhoneCodeEmpty() {
        // Checks run in order: phone present, phone format, then code present. The first failure
        // writes its message, and true is returned only when all pass.
        if (TextUtil.isEmpty(etPhone.getText().toString().trim())) {
            tvError.setText("请输入手机号码");
        } else {
            isPhoneNum = AssimilateUtils.machPhoneNum(etPhone.getText().toString().trim());
            if (!isPhoneNum) {
                tvError.setText("请输入正确的号码");
            } else {
                if (TextUtil.isEmpty(etVerify.getText().toString().trim())) {
                    tvError.setText("请输入验证码");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    //        act=sms_auth，参数：mobile
//        响应 result：
//        1：验证码发送成功
//        2：过于频繁 ，请稍后重试
    private void requestSmsAuth() {
        // The countdown starts before the request is sent. A result of 1 restarts it from 60, a
        // result of 2 or a parse failure re-enables the button, and other results change nothing.
        countSmsCode();
        JSONObject obj = new JSONObject();
        // JSONObject.put declares JSONException, hence this try, which also re-enables the button
        // if building or sending the request throws.
        try {
            obj.put("act", "sms_auth");
            obj.put("mobile", etPhone.getText().toString());
            HomebarApplication.aiiRequest.get(obj, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String arg0, int index) {
                    super.onSuccess(arg0, index);
                    try {
                        Default2Response resp = JSON.parseObject(arg0, Default2Response.class);
                        if (resp.getResult() == 1) {
                            ToastUtil.show("验证码发送成功，请注意查收");
                            countSmsCode(); //倒计时
                        } else if (resp.getResult() == 2) {
                            ToastUtil.show("操作过于频繁，请稍后重试");
                            etGetVerify.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        etGetVerify.setEnabled(true);
                    }
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
            etGetVerify.setEnabled(true);
        }
    }


}
