// Stand-in for the X5 web engine's JavaScript dialog result (X5 is not here; the web view is
// android.webkit's): answers the page's dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
