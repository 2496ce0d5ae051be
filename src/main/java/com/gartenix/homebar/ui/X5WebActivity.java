/*
 * Opens one URL, passed in through start(), in a full-screen X5 WebView with its own title bar.
 * The title follows the page title and falls back to the app name. A loading GIF covers the page
 * until two seconds after a page finishes loading. Links open in the same view. Both the on-screen
 * back button and the hardware back key call webView.back() and close the activity only when it
 * returns false.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.X5WebView;
import com.jalvenex.homebar.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebActivity extends BaseActivity {
    /**
     * Intent extra that holds the URL; it is written by start and read once in onCreate.
     */
    public static final String KEY_AD_URL = "KEY_AD_URL";
    /**
     * Created with the activity, before titleView is assigned; titles arrive only after onCreate
     * calls loadUrl, by which point titleView is set.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null or empty title shows the app name from ConfigHelper instead.
            titleView.setText(TextUtils.isEmpty(title) ? ConfigHelper.getAppName() : title);
        }
    };

    private WebViewClient myWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // The handler is cancelled, so a page whose certificate check fails is not loaded.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Every navigation is loaded into this same view, and returning true marks the URL as
            // handled here.
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //目的是缓冲两秒钟
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.llLoading).setVisibility(View.GONE);
                    findViewById(R.id.webView_ad).setVisibility(View.VISIBLE);
                }
            }, 2000);

        }
    };
    private TextView titleView;
    private X5WebView webView;

    /**
     * 启动这个Activity的Intent
     *
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra(KEY_AD_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web);
        findViewById(R.id.imageButton_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When webView.back() returns false the activity finishes.
                if (!webView.back()) {
                    finish();
                }
            }
        });
        titleView = ((TextView) findViewById(R.id.textView_ad_title));
        webView = (X5WebView) findViewById(R.id.webView_ad);
        img = (ImageView) findViewById(R.id.img);
        // The GIF fills the llLoading panel, which stays visible until the delayed task in
        // onPageFinished hides it.
        ImageUtil.loadGif(this, R.drawable.loading_gif, img);
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(chromeClient);
        String url = getIntent().getStringExtra(KEY_AD_URL);
        webView.loadUrl(url);
        // DOM storage is switched on after loadUrl has already been called.
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Holds the loading GIF view that onCreate fills.
     */
    private ImageView img;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it either steps back through webView.back() or finishes
        // the activity, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.back()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
