/*
 * Decides whether a URL load is blocked. For an http-scheme URL that NebulaHelper does not allow,
 * it records the attempt, then either sends the current web view to an insecure-notice URL built
 * from its original URL or shows a toast when there is no web view. It returns true only in that
 * case. Any exception is logged and yields false, so the load proceeds.
 */
package com.galdarix.uhome.nebula.core;

import android.app.Activity;

import com.alipay.mobile.nebula.provider.H5InterceptProvider;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.utils.MToast;

public class H5InterceptProviderImpl implements H5InterceptProvider {

    @Override
    public boolean intercept(String url) {
        NebulaLog.logger().info("H5InterceptProvider url = {}", url);
        try {
            // Non-http schemes skip all checks and are not intercepted.
            if (NebulaHelper.isHttpScheme(url)) {
                boolean canLoadHttp = NebulaHelper.isLoadHttpPageEnabled(url);
                NebulaLog.logger().info("H5InterceptProvider canLoadHttp = {}", canLoadHttp);
                if (!canLoadHttp) {
                    NebulaLog.logger().error("H5InterceptProviderImpl shouldOverrideUrlLoading isHttpScheme redirect to insecure, url = {}", url);
                    // The current web view can be null; that case takes the toast path.
                    APWebView apWebView = NebulaHelper.getAPWebView();
                    if (apWebView != null) {
                        String originalUrl = NebulaHelper.getOriginalUrl(apWebView);
                        //上报非法url行为
                        NebulaHelper.traceInsecureUrl("h5_safe_http_page", NebulaHelper.getCurrentPageUrl(apWebView), url);
                        NebulaLog.logger().error("H5InterceptProviderImpl originalUrl = {}", originalUrl);
                        // The notice URL is derived from the web view's original URL rather than
                        // from the rejected one.
                        String insecurePageUrl = NebulaHelper.getInsecurePageUrl(originalUrl);
                        NebulaLog.logger().error("H5InterceptProviderImpl loadUrl insecurePageUrl={}", insecurePageUrl);
                        apWebView.loadUrl(insecurePageUrl);
                    } else {
                        NebulaLog.logger().error("H5InterceptProviderImpl showMToast");
                        // The fixed marker "nebula_url_is_null" takes the place of the page URL,
                        // since there is no web view to read it from.
                        NebulaHelper.traceInsecureUrl("h5_safe_http_page", "nebula_url_is_null", url);
                        Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
                        // The tip is shown over whichever Activity ActivityLifecycle reports as
                        // current.
                        new MToast(activity, R.string.nebula_insecure_tips);
                    }
                    // Returned on both paths, so the insecure URL itself is never loaded by the
                    // caller.
                    return true;
                }
            }
        } catch (Exception e) {
            NebulaLog.logger().error("H5InterceptProviderImpl error", e);
        }
        return false;
    }
}
