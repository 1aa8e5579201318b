// Stand-in for mPaaS Nebula's APSslErrorHandler: answers the web view's SSL error question.
package com.alipay.mobile.nebula.webview;

import android.webkit.SslErrorHandler;

public class APSslErrorHandler {

    private final SslErrorHandler handler;

    public APSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
