/*
 * Loads the URL passed through start with JavaScript and DOM storage on, keeps every later link
 * inside the same view, and puts each page title in the bar, falling back to the app name when a
 * title is empty. The on-screen back button and the hardware back key both go through back(),
 * which leaves the screen only once the view has no earlier page.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.jalvenex.homebar.R;

/**
 * Shows one URL in the system web view, the page title in the bar; X5WebActivity does the same
 * with the X5 view for older systems. Back keys walk the page history.
 */
public class AdActivity extends BaseActivity {

    private static final String KEY_AD_URL = "KEY_AD_URL";

    private WebView webView;

    /**
     * This is the static entry point: the URL travels in the intent under KEY_AD_URL, which
     * onCreate reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(KEY_AD_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        // The view is final so the chrome client below can update it, and it shows the app name
        // until a page title arrives.
        final TextView titleTxtView = (TextView) findViewById(R.id.textView_adWeb_title);
        titleTxtView.setText(ConfigHelper.getAppName());
        findViewById(R.id.btn_adWeb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        webView = (WebView) findViewById(R.id.webView_adWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view
                // instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTxtView.setText(TextUtils.isEmpty(title) ? ConfigHelper.getAppName() : title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_AD_URL));
    }

    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the default handling does not close the screen
            // while page history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity is still in place.
        webView.destroy();
        super.onDestroy();
    }
}
