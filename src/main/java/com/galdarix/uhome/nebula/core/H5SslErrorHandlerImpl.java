/*
 * Handles SSL certificate errors in H5 pages. Every error is logged and traced with the current
 * page URL, and the load is always cancelled. After that, if the app-wide switch allows a tip page
 * and the failing URL matches no stored whitelist prefix, the web view is sent to an insecure-page
 * URL built from its original URL. Any exception during this is caught and only logged at info
 * level.
 */
package com.galdarix.uhome.nebula.core;

import android.net.http.SslError;
import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class H5SslErrorHandlerImpl implements H5ReceivedSslErrorHandler {

    /**
     * Storage key of a comma-separated list of URL prefixes for which no tip page is shown.
     */
    private static final String WHITE_LIST_KEY = "security_config_ssl_urls";

    @Override
    public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {
        try {
            String errorUrl = sslError.getUrl();
            int errorCode = sslError.getPrimaryError();
            NebulaLog.logger().error("onReceivedSslError error = {}, url = {}", errorCode, errorUrl);
            NebulaHelper.traceInsecureUrl("h5_safe_ssl_error", NebulaHelper.getCurrentPageUrl(apWebView), errorUrl + "|" + errorCode);
            // The cancel happens before the tip-page decision, so the request never goes ahead,
            // even when the whitelist matches.
            apSslErrorHandler.cancel();
            boolean isShow = isShowInsecurePage(errorUrl);
            NebulaLog.logger().error("onReceivedSslError isShowInsecurePage = {}", isShow);
            if (isShow) {
                String originalUrl = NebulaHelper.getOriginalUrl(apWebView);
                NebulaLog.logger().error("onReceivedSslError originalUrl = {}", originalUrl);
                String newUrl = NebulaHelper.getInsecurePageUrl(originalUrl);
                NebulaLog.logger().error("onReceivedSslError insecurePageUrl = {}", newUrl);
                apWebView.loadUrl(newUrl);
            }
        } catch (Throwable e) {
            NebulaLog.logger().info(e.getMessage());
        }
    }

    /**
     * Returns true only when the tip switch is on and no whitelist prefix matches. A missing or
     * empty list means every URL gets the tip page.
     */
    private boolean isShowInsecurePage(String errorUrl) {
        boolean isShowTipPage = NebulaCommonManager.getInstance().isShowSslTipPage();
        NebulaLog.logger().error("onReceivedSslError static state showTip = {}", isShowTipPage);
        if (!isShowTipPage) {
            return false;
        }
        String whiteList = UpStorageInjection.INSTANCE.getStorage().getStringValue(WHITE_LIST_KEY, null);
        NebulaLog.logger().error("onReceivedSslError whiteList = {}", whiteList);
        if (!TextUtils.isEmpty(whiteList)) {
            String[] whiteArray = whiteList.split(",");
            for (String docUrl : whiteArray) {
                // The prefix test runs on the lower-cased error URL, but entries are neither
                // trimmed nor lower-cased. A space after a comma therefore becomes part of the
                // next prefix.
                if (errorUrl.toLowerCase().startsWith(docUrl)) {
                    NebulaLog.logger().error("onReceivedSslError url in whiteList, isShowInsecurePage = false");
                    return false;
                }
            }
        }
        return true;
    }

}
