// Stand-in for the X5 web engine's SSL error (X5 is not here; the web view is android.webkit's).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
