// Stand-in for mPaaS Nebula's APWebView: the page's web view; here Android's WebView.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class APWebView {

    private final WebView webView;

    public APWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public APWebBackForwardList copyBackForwardList() {
        return new APWebBackForwardList(webView.copyBackForwardList());
    }
}
