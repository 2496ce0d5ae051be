// Stand-in for the X5 web engine's SSL error handler (X5 is not here; the web view is
// android.webkit's): goes on with the load or cancels it.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
