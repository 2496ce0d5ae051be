package com.gartenix.homebar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view; back() steps back in its history while it can.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true when it went back a page, false when there was none
     */
    public boolean back() {
        // A false result means nothing happened, so the caller can handle back itself, for example
        // by closing the screen.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
