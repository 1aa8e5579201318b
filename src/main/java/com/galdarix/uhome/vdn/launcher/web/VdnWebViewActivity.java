/*
 * Default screen for virtual-navigation web pages. It builds a WebView in code, configures it and
 * loads the URL carried by the launching intent. A new intent sent to a running instance replaces
 * the stored intent, and its URL loads in the same WebView. Links clicked inside the page stay in
 * this WebView, because the client only logs them.
 */
package com.galdarix.uhome.vdn.launcher.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnLog;

/**
 * 虚拟导航 默认的WebViewActivity
 *
 */
public class VdnWebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWebView must run before loadWebPage, because loadWebPage uses the webView field it
        // assigns.
        initWebView();
        loadWebPage(getIntent());
    }

    private VdnWebViewClient webViewClient;

    private void initWebView() {
        webView = new WebView(this);

        webViewClient = new VdnWebViewClient();
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);

        //根据配置控制关闭有风险的API
        if (VirtualDomain.getInstance().getSettings().isRemoveUnsafeJavascriptInterface()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later, where that API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setContentView(webView);
    }

    private void loadWebPage(Intent intent) {
        String url = VirtualDomain.getPageUrl(intent);
        String originUrl = VirtualDomain.getPageOriginUrl(intent);
        String pageError = VirtualDomain.getPageError(intent);
        VdnLog.logger().info("VdnWebViewActivity.loadWebPage() : pageUrl = {}, pageOriginUrl = {}, pageError = {}", url, originUrl, pageError);

        // The page URL is loaded, then also passed to VdsAgent.loadUrl. The origin URL and error
        // are read only for the log line.
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this,intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the page now shown, so later reads see the newest
        // intent.
        setIntent(intent);
        loadWebPage(intent);
    }

    private class VdnWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            VdnLog.logger().info("VDN默认WebView显示界面: url={}", url);
            // Returning false lets the WebView load each link itself instead of handing it to
            // another app.
            return false;
        }
    }
}
