// Stand-in for mPaaS Nebula's H5RequestInterceptProvider: may answer a page's resource request itself.
package com.alipay.mobile.nebula.provider;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.webview.APWebView;

public interface H5RequestInterceptProvider {
    WebResourceResponse shouldInterceptRequest(APWebView webView, Uri requestUri, String method);
}
