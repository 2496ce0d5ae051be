/*
 * Displays a mall ad page in a WebView and lets that page start a one-unit purchase. start() packs
 * a MallAd into the intent, and onCreate reads it back and loads its ad link. It also registers
 * the page client and exposes the activity to page scripts as "javaObj". The client sends
 * goods-detail links to ProductDetailActivity and loads every other link in the same view, so back
 * navigation can walk the WebView history before the activity closes. A script call to
 * onGoodsClick checks the stored login and then leads through requestGoodsToBuy to
 * ConfirmOrderActivity.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.GoodsToBuy;
import com.gartenix.homebar.model.MallAd;
import com.gartenix.homebar.model.ShareContent;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.packet.GoodsToBuyResponse;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.LogUtil;
import com.jalvenex.homebar.R;
import com.ta.utdid2.android.utils.NetworkUtils;

import core.mate.util.ToastUtil;

import java.util.HashMap;

public class LimitActivity extends AppCompatActivity {

    /**
     * Extra key under which start stores the serializable MallAd that onCreate reads back.
     */
    public final static String KEY_AD = "KEY_AD";
    public final static String KEY_AD_URL = "KEY_AD_URL";
    public WebView webView;

    private WebViewClient myWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancels the request whenever certificate validation fails, so such a page is not
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The id is everything after the first '=', so a link ending in "?goods_id=42" gives
            // "42". A link with no '=' gets index -1 and passes the whole URL.
            if (url.contains("h5_goods_detail")) {
                int pos = url.indexOf("=");
                String goods_id = url.substring(pos + 1);
                ProductDetailActivity.start(LimitActivity.this, goods_id, 1);
            } else {
                view.loadUrl(url);
            }
            // Returning true marks every link as handled here. Other links are reloaded in this
            // same view, which keeps them in its back history.
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("onPageFinished");
            // Waits 200 ms after the page finishes before swapping the loading indicator for the
            // WebView.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {

                    findViewById(R.id.llLoading).setVisibility(View.GONE);
                    findViewById(R.id.webView_ad).setVisibility(View.VISIBLE);

                }
            }, 200);
        }
    };

    /**
     * @param context
     * @use 通过intent打开另一个界面
     */
    public static void start(Context context, MallAd mallAd) {
        Intent intent = new Intent(context, LimitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AD, mallAd);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        webView = (WebView) findViewById(R.id.webView_ad);

        ImageView img = (ImageView) findViewById(R.id.img);
        ImageUtil.loadGif(this, R.drawable.loading_gif, img);
        // Consuming the long press suppresses the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The single-column layout is only requested on API levels above 19.
        if (Build.VERSION.SDK_INT > 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // When offline, cached copies are used even if stale, so a previously visited ad can still
        // render.
        if (NetworkUtils.isConnectInternet(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setAppCacheEnabled(true);

        // The ad link serves both as the page to load and as the URL shared below.
        final MallAd mallAd = (MallAd) getIntent().getSerializableExtra(KEY_AD);
        final String url = mallAd.getAd_link();
        webView.loadUrl(url);
        webView.setWebViewClient(myWebViewClient);
        // Page scripts can reach the @JavascriptInterface methods of this activity, here
        // onGoodsClick, through the name "javaObj".
        webView.addJavascriptInterface(this, "javaObj");
        findViewById(R.id.imageButton_ad_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through pages opened inside the WebView and only closes the activity
                // when no history is left.
                if (!webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }

            }
        });

        View shareView = findViewById(R.id.iv_share);
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog uses the ad's name, image and link.
                ShareDlgFrag.shareCustom(new ShareContent("遇见空间", mallAd.getAd_name(), mallAd.getImg(), url)).show(LimitActivity.this);
            }
        });
        // The share button is shown only when the ad link itself contains "is_share=1".
        if (url.contains("is_share=1")) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for page scripts, which pass a goods id. Users who are not logged in are sent to
     * NoLoginActivity instead of ordering.
     */
    @JavascriptInterface
    public void onGoodsClick(final String goodsId) {
        UserLogin userLogin = ConfigHelper.getUserLogin();
        if (userLogin == null) {
            Intent intent = new Intent(this, NoLoginActivity.class);
            startActivity(intent);
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    requestGoodsToBuy(goodsId);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same history-first behaviour as the on-screen back button; returning true stops the
        // default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!webView.canGoBack()) {
                finish();
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param goods_id
     * @use 立即购买
     */
    public void requestGoodsToBuy(final String goods_id) {
        // The quantity is fixed at one, matching the setBuyNum(1) applied to the result.
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "goods_list_to_buy");
        map.put("goods_id", goods_id);
        map.put("goods_number", "1");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int tag) {
                super.onError(throwable, isOnCallback, tag);
                ToastUtil.show("网络连接不良");
            }

            @Override
            public void onFinished(int tag) {
                super.onFinished(tag);
            }

            @Override
            public void onSuccess(String result, int tag) {
                super.onSuccess(result, tag);
                try {
                    GoodsToBuyResponse response = JSON.parseObject(result, GoodsToBuyResponse.class);
                    // Error 0 opens order confirmation with the returned goods. Code 2004 shows a
                    // generic retry message, and any other code shows the server's own message.
                    if (response.getError() == 0) {
                        response.getResult().setBuyNum(1);
                        GoodsToBuy goods = response.getResult();
                        ConfirmOrderActivity.start(LimitActivity.this, goods);
                    } else if (response.getError() == 2004) {
                        ToastUtil.show("请求失败，请重试");
                    } else {
                        ToastUtil.show(response.getMessage());
                    }

                } catch (Exception e) {
                    // Parse failures, or a missing result, land here with the same retry message.
                    ToastUtil.show("请求失败，请重试");
                    e.printStackTrace();
                }
            }
        }, 0);
    }
}
