/*
 * Opens a URL in an X5WebView under a title bar, with both taken from the intent. start gives a
 * plain page. startFor360 also sets KEY_360, which turns on the wide viewport and overview mode
 * and lets the page's own title replace "360全景". JavaScript and DOM storage are on for every page.
 * Links load in this view, and the back key steps through the page history before leaving.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.widget.X5WebView;
import com.jalvenex.homebar.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页界面：标题栏下用X5WebView显示一个网址，如提交说明、活动详情；360模式显示样板间的360全景，标题取自网页
 */
public class WebActivity extends BaseActivity {

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_URL = "KEY_URL";
    /**
     * Read with a false default, so pages opened by start skip the panorama setup.
     */
    private static final String KEY_360 = "KEY_360";

    private X5WebView webView;
    private TextView titleTxtView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * Shows a 360 panorama page.
     */
    public static void startFor360(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, "360全景");
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_360, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleTxtView = (TextView) findViewById(R.id.textView_web_title);
        titleTxtView.setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.btn_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (X5WebView) findViewById(R.id.webView_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page, not in an outside browser.
                view.loadUrl(url);
                // Returning true marks the URL as handled after it is loaded here.
                return true;
            }
        });
        if (getIntent().getBooleanExtra(KEY_360, false)) {
            // A panorama names itself; the page's title replaces the default one.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // An empty title is ignored, so "360全景" stays until the page gives one.
                    if (!TextUtils.isEmpty(title)) {
                        titleTxtView.setText(title);
                    }
                }
            });
        }
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.back()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
