// Stand-in for mPaaS Nebula's H5ReceivedSslErrorHandler: decides about a page's SSL error.
package com.alipay.mobile.nebula.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ReceivedSslErrorHandler {
    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);
}
