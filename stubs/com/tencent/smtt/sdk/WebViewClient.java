// Stand-in for the X5 web engine's WebViewClient (X5 is not here): the same callbacks as
// android.webkit.WebViewClient, with the X5 types; WebView passes android's calls through.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /**
     * False lets the web view load the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Cancels the load, as android.webkit.WebViewClient does.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
