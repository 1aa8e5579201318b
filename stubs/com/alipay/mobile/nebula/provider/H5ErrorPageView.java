// Stand-in for mPaaS Nebula's H5ErrorPageView: shows the page's error page when its main document fails to load.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ErrorPageView {
    boolean enableShowErrorPage();

    void errorPageCallback(H5Page h5Page, APWebView webView, String errorUrl, int statusCode, String errorMsg, String subErrMsg);
}
