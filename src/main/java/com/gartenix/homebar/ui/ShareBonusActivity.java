/*
 * Bonus-sharing screen that shows a QR image, a promo code and a share button. The QR image is
 * loaded from a URL built from the API base plus the current auth code and session id. The promo
 * code arrives in an asynchronous request whose callback writes the label text. Sharing opens a
 * different flow for VIP users: first a bonus window whose callback opens the select window with
 * the chosen URL, and the select window's callback reopens the bonus window. Other users go
 * straight to the select window with a URL built from the user id.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.ui.pop.ShareBonusSelectWindow;
import com.gartenix.homebar.ui.pop.ShareBonusWindow;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

import core.mate.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBonusActivity extends BaseActivity {

    /**
     * Kept in a field because the nested callbacks in share() dismiss this window and later show
     * it again.
     */
    ShareBonusWindow shareBonusWindow;
    ShareBonusSelectWindow shareBonusSelectWindow;
    View rl_title;
    private TextView tvNumber;
    private ImageView ivQRCode;
    private ShareDlgFrag shareDlgFrag;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShareBonusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_bonus);
        ivQRCode = (ImageView) findViewById(R.id.iv_qr_code);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        rl_title = findViewById(R.id.rl_title);

        // The request URL is handed straight to the image loader, so the response of this call is
        // displayed as the QR image.
        StringBuilder QRCodeUrl = new StringBuilder(getString(R.string.api));
        QRCodeUrl.append("?msgid=1&act=getBonusQRcode&authCode=").append(AIIConstant.authCode).append("&session_id=").append(AIIConstant.sessionId);
        ImageUtil.loadImage(this, ivQRCode, QRCodeUrl.toString());

        // The label stays as laid out until the callback sets it.
        requestPromoCode();
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(view);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The URL built here is used only in the non-VIP branch; the VIP branch uses the URL that the
     * bonus window passes to its callback. A logged-in user is required, since the user id is read
     * without a null check.
     */
    private void share(final View anchor) {
        String shareUrl = getResources().getString(R.string.share_url) + "h5.php?act=getDesignerInvitation&designer_id=" + ConfigHelper.getUserLogin().getUser_id();
        boolean vipUser = ConfigHelper.isVipUser();
        if (vipUser) {
            shareBonusWindow = new ShareBonusWindow(this, new SimpleCallback<String>() {
                @Override
                public void onCall(String shareUrl) {
                    shareBonusWindow.dismiss();
                    // The select window is made with this call's URL; its callback reopens the first
                    // window so the user can go back.
                    shareBonusSelectWindow = new ShareBonusSelectWindow(ShareBonusActivity.this, shareUrl, new SimpleCallback<Boolean>() {
                        @Override
                        public void onCall(Boolean aBoolean) {
                            if (shareBonusWindow != null) {
                                shareBonusWindow.showFullScreen(anchor);
                            }
                        }
                    });
                    shareBonusSelectWindow.showFullScreen(anchor);
                }
            });
            shareBonusWindow.showFullScreen(anchor);
        } else {
            // With a null callback this window has no way back to a bonus window.
            new ShareBonusSelectWindow(this, shareUrl, null).showFullScreen(anchor);
        }
    }

    /**
     * A response such as {"error":0,"result":{"promo_code":"ABC"}} shows the prefix followed by
     * "ABC"; a nonzero error, an empty code, a parse failure or a network error all show the
     * failure text.
     */
    private void requestPromoCode() {
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("promo_code").getMap(), new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                try {
                    JSONObject object = new JSONObject(s);
                    // getInt and the other getters throw JSONException when a key is missing,
                    // which lands in the catch below.
                    int error = object.getInt("error");
                    if (error == 0) {
                        JSONObject result = object.getJSONObject("result");
                        String promo_code = result.getString("promo_code");
                        // Only the success path clears the label first; the failure paths append
                        // to whatever text is already there.
                        tvNumber.setText("");
                        if (!TextUtils.isEmpty(promo_code)) {
                            tvNumber.append("兑换码：");
                            tvNumber.append(promo_code);
                        } else {
                            tvNumber.append("兑换码：获取失败");
                        }
                    } else {
                        tvNumber.append("兑换码：获取失败");
                    }
                } catch (JSONException e) {
                    tvNumber.append("兑换码：获取失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b, int id) {
                tvNumber.append("兑换码：获取失败");
            }
        }, 0);
    }

    /**
     * An empty array gives null instead of being decoded; the array itself must not be null, since
     * its length is read first.
     */
    public Bitmap Bytes2Bitmap(byte[] b) {
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

}
