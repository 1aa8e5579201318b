/*
 * Shows a cached page for preview: it inflates a layout holding a WebView, turns off safe browsing
 * on Android 8.0 and above, enables JavaScript, and then loads the URL passed in the ARG_URL
 * extra. If that extra is blank, the activity closes at once instead.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.app.UpBaseActivity;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;

/**
 *  页面缓存预览页面，通过原始URL打开预览
 */
public class UpResourcePreviewActivity extends UpBaseActivity {

    /**
     * 传入页面的URL
     */
    public static final String ARG_URL = "request-url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upresource_activity_preview);
        webView = findViewById(R.id.upresource_wv_page);
        WebSettings webSettings = webView.getSettings();
        // Android 8.0 及以上关闭安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setJavaScriptEnabled(true);

        String url = getIntent().getStringExtra(ARG_URL);
        // With a missing or blank URL there is nothing to show, so the activity finishes rather
        // than leaving an empty WebView on screen.
        if (UpResourceHelper.isBlank(url)) {
            finish();
        } else {
            webView.loadUrl(url);
            // The same URL also goes to VdsAgent, right after the WebView starts loading it.
            VdsAgent.loadUrl((View) webView, url);
        }
    }
}
