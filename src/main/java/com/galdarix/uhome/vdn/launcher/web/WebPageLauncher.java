/*
 * Page launcher for http, https and file pages in virtual navigation. launchPage turns a Page into
 * an intent and starts it. Error pages first get their error message and origin URL added to the
 * URI as query attributes. A page flagged for the browser then gets a system ACTION_VIEW intent,
 * and all other pages open the configured WebView activity with the page's bundle attached. The
 * activity class defaults to VdnWebViewActivity and can be replaced through the setter or by a
 * subclass.
 */
package com.galdarix.uhome.vdn.launcher.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPageLauncher implements PageLauncher {
    public static final String KEY_PAGE_ERROR_MESSAGE = "error";
    public static final String KEY_PAGE_ORIGIN_URL = "origin";

    protected Class<? extends Activity> webViewActivityClass;
    
    /**
     * Built on the first getHandledPaths call and returned as the same map after that.
     */
    private Map<String, List<String>> handledPaths;

    public WebPageLauncher() {
        this.webViewActivityClass = VdnWebViewActivity.class;
        VdnLog.logger().info("WebPageLauncher.WebPageLauncher() : DONE !");
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        VdnHelper.startActivity(context, createIntent(context, page));
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        if (handledPaths == null) {
            // The schemes are the keys, and each maps to a list holding one path entry.
            handledPaths = new HashMap<String, List<String>>() {
                {
                    put("http", VdnHelper.asList(""));
                    put("https", VdnHelper.asList(""));
                    put("file", VdnHelper.asList(""));
                }
            };
        }
        return handledPaths;
    }

    protected Intent createIntent(Context context, Page page) throws PageNotFoundException {
        // 错误标志(1L << 62): 将错误信息和原始URL附加到页面URL
        if (page.hasFlag(VdnHelper.FLAG_ERROR_PAGE)) {
            // This runs before the browser check, so whichever intent is built below is made after
            // the attributes are added.
            PageUri pageUri = page.getUri();
            pageUri.addQueryAttribute(KEY_PAGE_ERROR_MESSAGE, page.getError());
            pageUri.addQueryAttribute(KEY_PAGE_ORIGIN_URL, page.getOriginUrl());
        }

        // 系统浏览器标志(1L << 32)
        if (page.hasFlag(VirtualDomain.FLAG_OPEN_PAGE_IN_BROWSER)) {
            // The browser flag takes priority, so a page carrying it never reaches the WebView
            // activity.
            return createSystemBrowserIntent(context, page);
        }

        return createVdnWebViewActivityIntent(context, page);
    }

    protected Intent createSystemBrowserIntent(Context context, Page page) throws PageNotFoundException {
        VdnLog.logger().info("WebPageLauncher.createSystemBrowserIntent() called with : context = [{}], page = [{}]", context, page);

        Uri uri = page.getUri().toAndroidUri();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    protected Intent createVdnWebViewActivityIntent(Context context, Page page) throws PageNotFoundException {
        VdnLog.logger().info("WebPageLauncher.createVdnWebViewActivityIntent() called with : context = [{}], page = [{}]", context, page);

        Intent intent = new Intent();
        // Reads webViewActivityClass at call time, so a class set through the setter applies to
        // later launches.
        intent.setClass(context, webViewActivityClass);

        // The page travels to the activity as a VDN bundle rather than as a bare URL.
        VdnHelper.setVdnBundle(intent, page.toVdnBundle());
        return intent;
    }

    public Class<? extends Activity> getWebViewActivityClass() {
        return webViewActivityClass;
    }

    /**
     * Any Activity subclass is accepted. It receives the bundle-carrying intent built in
     * createVdnWebViewActivityIntent.
     */
    public void setWebViewActivityClass(Class<? extends Activity> webViewActivityClass) {
        this.webViewActivityClass = webViewActivityClass;
    }
}
