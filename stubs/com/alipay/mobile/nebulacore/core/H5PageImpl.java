// Stand-in for mPaaS Nebula's page core: one H5 page on Android's WebView; creates the registered plugins and dispatches H5Events to them.
package com.alipay.mobile.nebulacore.core;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5InterceptProvider;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5RequestInterceptProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5UrlHelper;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5Progress;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5PageImpl implements H5Page, H5CoreNode {

    private static final String TAG = "H5PageImpl";

    /** Live pages, oldest first; the last one is the top page. */
    private static final List<H5PageImpl> PAGES = new ArrayList<>();

    private final Activity activity;
    private final Bundle params;
    private final WebView webView;
    private final APWebView apWebView;
    private final H5Bridge bridge = new H5Bridge();
    private final H5PageData pageData = new H5PageData();
    private final Map<H5SimplePlugin, H5EventFilter> plugins = new LinkedHashMap<>();
    /** The actions each plugin was registered for (MPNebula.registerH5Plugin). */
    private final Map<H5SimplePlugin, Set<String>> registered = new LinkedHashMap<>();
    private H5TitleView titleView;
    private H5Progress progress;
    private View contentView;
    private H5ErrorHandler errorHandler;
    private H5PageHandler pageHandler;
    private Application.ActivityLifecycleCallbacks lifecycle;
    private boolean released;

    public H5PageImpl(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params == null ? new Bundle() : new Bundle(params);
        webView = new WebView(activity);
        apWebView = new APWebView(webView);
        H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
        if (ua != null) {
            webView.getSettings().setUserAgentString(ua.getUa(webView.getSettings().getUserAgentString()));
        }
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new PageChromeClient());
        contentView = createContentView();
        synchronized (PAGES) {
            PAGES.add(this);
        }
        for (Map.Entry<String, Set<String>> registration : MPNebula.getRegisteredPlugins().entrySet()) {
            String className = registration.getKey();
            try {
                H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                H5EventFilter filter = new H5EventFilter();
                plugin.onInitialize(this);
                plugin.onPrepare(filter);
                plugins.put(plugin, filter);
                registered.put(plugin, registration.getValue());
            } catch (Exception e) {
                H5Log.e(TAG, "create plugin " + className + " failed", e);
            }
        }
        watchActivity();
    }

    /** The page the user sees last, or null. */
    public static H5PageImpl getTopPage() {
        synchronized (PAGES) {
            return PAGES.isEmpty() ? null : PAGES.get(PAGES.size() - 1);
        }
    }

    /**
     * A JSAPI call from the page: every plugin whose filter or registration has the action may intercept it, then
     * the first one that handles it answers through the returned context.
     */
    public H5BridgeContext sendEvent(String action, JSONObject param) {
        H5BridgeContext context = new H5BridgeContext(activity);
        dispatch(action, param, context);
        return context;
    }

    /** @return true when a plugin consumed or handled the event */
    public boolean dispatch(String action, JSONObject param, H5BridgeContext context) {
        H5Event event = new H5Event(action, param, this, activity);
        List<H5SimplePlugin> targets = new ArrayList<>();
        for (Map.Entry<H5SimplePlugin, H5EventFilter> entry : new ArrayList<>(plugins.entrySet())) {
            Set<String> actions = registered.get(entry.getKey());
            if (entry.getValue().hasAction(action) || (actions != null && actions.contains(action))) {
                targets.add(entry.getKey());
            }
        }
        for (H5SimplePlugin plugin : targets) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5SimplePlugin plugin : targets) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        String url = webView.getUrl();
        return url != null ? url : params.getString("url");
    }

    @Override
    public String getShareUrl() {
        return getUrl();
    }

    @Override
    public APWebView getWebView() {
        return apWebView;
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void loadUrl(String url) {
        H5InterceptProvider intercept = H5Utils.getProvider(H5InterceptProvider.class.getName());
        if (intercept != null && intercept.intercept(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void exitPage() {
        if (pageHandler == null || pageHandler.shouldExit()) {
            activity.finish();
        }
    }

    @Override
    public void exitTabPage() {
        exitPage();
    }

    @Override
    public H5TitleView getH5TitleBar() {
        return titleView;
    }

    @Override
    public H5PageData getPageData() {
        return pageData;
    }

    @Override
    public void setH5ErrorHandler(H5ErrorHandler handler) {
        errorHandler = handler;
    }

    @Override
    public void setHandler(H5PageHandler handler) {
        pageHandler = handler;
    }

    /** Tells the plugins the page is gone and drops it from the page stack. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        sendEvent("h5PageClosed", null);
        for (H5SimplePlugin plugin : plugins.keySet()) {
            plugin.onRelease();
        }
        synchronized (PAGES) {
            PAGES.remove(this);
        }
        webView.destroy();
    }

    private View createContentView() {
        H5ViewProvider viewProvider = H5Utils.getProvider(H5ViewProvider.class.getName());
        if (viewProvider == null) {
            return webView;
        }
        View content = webView;
        H5WebContentView webContent = viewProvider.createWebContentView(activity);
        if (webContent != null && webContent.getContentView() != null) {
            ViewGroup container = webContent.getPullContainer();
            if (container != null) {
                container.addView(webView, new ViewGroup.LayoutParams(-1, -1));
                content = webContent.getContentView();
            }
            progress = webContent.getProgress();
            if (params.containsKey("backgroundColor")) {
                webContent.switchCustomContentBg(params.getInt("backgroundColor"), null, false);
            }
        }
        if (params.getBoolean("showTitleBar", true)) {
            titleView = viewProvider.createTitleView(activity);
        }
        if (titleView == null || titleView.getContentView() == null) {
            return content;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView.getContentView(), new LinearLayout.LayoutParams(-1, -2));
        layout.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        return layout;
    }

    private void watchActivity() {
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    sendEvent("h5PageResume", null);
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    sendEvent("h5PagePause", null);
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    release();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    private static JSONObject param(String key, Object value) {
        JSONObject param = new JSONObject();
        param.put(key, value);
        return param;
    }

    /** The WebView's callbacks, turned into the container's page events and provider calls. */
    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            H5InterceptProvider intercept = H5Utils.getProvider(H5InterceptProvider.class.getName());
            return intercept != null && intercept.intercept(request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            H5RequestInterceptProvider interceptor = H5Utils.getProvider(H5RequestInterceptProvider.class.getName());
            if (interceptor != null) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(apWebView, request.getUrl(), request.getMethod());
                if (response != null) {
                    return response;
                }
            }
            String url = request.getUrl().toString();
            H5ResProvider resProvider = H5Utils.getProvider(H5ResProvider.class.getName());
            if (resProvider != null && resProvider.contains(url)) {
                InputStream in = resProvider.getResource(url);
                if (in != null) {
                    String path = H5UrlHelper.purifyUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
                    return new WebResourceResponse(mimeType, "UTF-8", in);
                }
            }
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageData.setErrorCode(0);
            sendEvent("h5PageStarted", param("url", url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            sendEvent("h5PageFinished", param("url", url));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            String url = request.getUrl().toString();
            int code = error.getErrorCode();
            pageData.setErrorCode(code);
            sendEvent("h5PageError", param("url", url));
            if (errorHandler != null && errorHandler.shouldInterceptError(url, code)) {
                return;
            }
            H5ErrorPageView errorPage = H5Utils.getProvider(H5ErrorPageView.class.getName());
            if (errorPage != null && errorPage.enableShowErrorPage()) {
                errorPage.errorPageCallback(H5PageImpl.this, apWebView, url, code, String.valueOf(error.getDescription()), "");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            H5ReceivedSslErrorHandler sslHandler = H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
            if (sslHandler != null) {
                sslHandler.onReceivedSslError(apWebView, new APSslErrorHandler(handler), error);
            } else {
                handler.cancel();
            }
        }
    }

    private class PageChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progress != null) {
                progress.updateProgress(newProgress);
                if (newProgress >= 100) {
                    progress.hideProgress();
                }
            }
            sendEvent("h5PageProgress", param("progress", newProgress));
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleView != null) {
                titleView.setTitle(title);
            }
            sendEvent("h5PageReceivedTitle", param("title", title));
        }
    }
}
