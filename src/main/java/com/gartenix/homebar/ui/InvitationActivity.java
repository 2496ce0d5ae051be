/*
 * Requests the promo code once on create and shows it, or a failure text, in the code view. Both
 * share buttons build the same invitation link and differ only in the toFriend flag they pass to
 * WechatHelper. promoCode is the state they share: until the request fills it, the share text
 * leaves the code out.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.WechatHelper;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

import org.json.JSONObject;

/**
 * 我的邀请：显示用户的邀请码（promo_code），把带用户id的邀请页分享给微信好友或朋友圈
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeTxtView;
    /**
     * The user's code once loaded; the share text names it.
     */
    private String promoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        codeTxtView = (TextView) findViewById(R.id.textView_invitation_code);
        findViewById(R.id.btn_invitation_back).setOnClickListener(this);
        findViewById(R.id.button_invitation_friend).setOnClickListener(this);
        findViewById(R.id.button_invitation_moment).setOnClickListener(this);
        requestPromoCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_invitation_back) {
            finish();
        } else if (id == R.id.button_invitation_friend) {
            share(true);
        } else if (id == R.id.button_invitation_moment) {
            share(false);
        }
    }

    /**
     * With no login there is no user id for the link, so the screen closes instead of sharing.
     */
    private void share(boolean toFriend) {
        UserLogin userLogin = ConfigHelper.getUserLogin();
        if (userLogin == null) {
            finish();
            return;
        }
        String url = getString(R.string.share_url) + "h5.php?act=getDesignerInvitation&designer_id=" + userLogin.getUser_id();
        // An empty code, for example one tapped before the reply arrives, gives the short text
        // without the code.
        String desc = TextUtils.isEmpty(promoCode) ? "邀请您一起设计新家" : "邀请您一起设计新家，邀请码：" + promoCode;
        WechatHelper.getInstance().shareUrl(url, ConfigHelper.getAppName(), R.drawable.share_bonus_img, desc, toFriend);
    }

    private void requestPromoCode() {
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("promo_code").getMap(), new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    JSONObject object = new JSONObject(content);
                    // getInt throws when error is missing, and so does getJSONObject when result
                    // is missing; either lands in the catch, and the failure text then shows
                    // below.
                    if (object.getInt("error") == 0) {
                        promoCode = object.getJSONObject("result").optString("promo_code");
                    } else if (!TextUtils.isEmpty(object.optString("message"))) {
                        codeTxtView.setText(object.optString("message"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached after a success, after an error with no message, and after a
                // parse failure; only a non-empty code is shown.
                codeTxtView.setText(TextUtils.isEmpty(promoCode) ? "邀请码：获取失败" : "邀请码：" + promoCode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int index) {
                super.onError(ex, isOnCallback, index);
                codeTxtView.setText("邀请码：获取失败");
            }
        }, 0);
    }
}
