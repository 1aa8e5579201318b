// Stand-in for mPaaS Nebula's H5Page: one H5 page (web view, bridge, title bar) as the plugins see it.
package com.alipay.mobile.h5container.api;

import android.view.View;

import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5Page {

    String getUrl();

    String getShareUrl();

    APWebView getWebView();

    H5Bridge getBridge();

    View getContentView();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void exitPage();

    void exitTabPage();

    H5TitleView getH5TitleBar();

    H5PageData getPageData();

    void setH5ErrorHandler(H5ErrorHandler handler);

    void setHandler(H5PageHandler handler);

    /** Asked when the main document fails to load; true = the owner shows its own error state. */
    interface H5ErrorHandler {
        boolean shouldInterceptError(String url, int statusCode);
    }

    /** Asked before the page exits; false = the owner closed it itself. */
    interface H5PageHandler {
        boolean shouldExit();
    }
}
