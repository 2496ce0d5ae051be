// Stand-in for the X5 web engine's WebChromeClient (X5 is not here): the same callbacks as
// android.webkit.WebChromeClient, with the X5 types; WebView passes android's calls through.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /**
     * False lets the web view show its own confirm dialog.
     */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
