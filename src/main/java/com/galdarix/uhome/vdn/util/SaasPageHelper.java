/*
 * Recognises SaaS page URLs and reads their appId and appVersion query attributes. validateUrl
 * accepts any non-null PageUri. getAppId and getAppVersion first pass the URI through isSaasPage,
 * which requires scheme "http", host "saas.example", port 7900 and a path under "/saasapp/". They
 * return null when any of those checks fails, and otherwise return the named query attribute.
 * Every method logs through VdnLog.logger(), so VdnLog.initialize must have run beforehand.
 */
package com.galdarix.uhome.vdn.util;

import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.PageUrlHelper;

/**
 * 处理 Saas页面的工具类.
 */
public class SaasPageHelper implements PageUrlHelper {

    public static final String URL_HOST = "saas.example";
    public static final int URL_PORT = 7900;
    public static final String URL_PATH_PREFIX = "/saasapp/";
    public static final String URL_SCHEME = "http";

    @Override
    public boolean validateUrl(PageUri pageUri) {

        VdnLog.logger().info("SaasPageHelper.validateUrl() called with : pageUri = [{}]", pageUri);

        // Only a null URI is rejected here; a non-null URI passes even if isSaasPage would turn it
        // down.
        return Utils.isNotNull(pageUri);
    }

    /**
     * 是否是 saas页面.
     * 
     * @param pageUri
     *            页面 url
     * 
     * @return true:是saas页面; false:不是saas页面.
     */
    private boolean isSaasPage(PageUri pageUri) {

        boolean isSchemeMatched = URL_SCHEME.equals(pageUri.getScheme());
        boolean isHostMatched = URL_HOST.equals(pageUri.getHost());
        boolean isPortMatched = URL_PORT == pageUri.getPort();
        // The emptiness test runs first, so a null or blank path short-circuits before startsWith
        // is called.
        boolean isPathMatched = Utils.isNotEmptyString(pageUri.getPath()) && pageUri.getPath().startsWith(URL_PATH_PREFIX);

        boolean result = isSchemeMatched && isHostMatched && isPortMatched && isPathMatched;
        if (!result) {
            VdnLog.logger().warn("SaasPageHelper.isAppPage() called with : pageUri = [{}], but isSchemeMatched = {}, isHostMatched = {}, isPortMatched = {}, isPathMatched = {}", pageUri, isSchemeMatched, isHostMatched, isPortMatched, isPathMatched);
        }

        return result;
    }

    @Override
    public String getAppId(PageUri pageUri) {

        // A URI that is not a SaaS page yields null even when its query does contain an appId.
        if (!isSaasPage(pageUri)) {
            VdnLog.logger().warn("SaasPageHelper.getAppId() : not a SaasPage !");
            return null;
        }

        final String result = pageUri.getQueryAttribute("appId");

        VdnLog.logger().info("SaasPageHelper.getAppId() called with : pageUri = [{}], return : {}", pageUri, result);

        return result;
    }

    @Override
    public String getAppVersion(PageUri pageUri) {

        // Uses the same SaaS check as getAppId, so both attributes are only read from matching
        // URIs.
        if (!isSaasPage(pageUri)) {
            VdnLog.logger().warn("SaasPageHelper.getAppVersion() : not a SaasPage !");
            return null;
        }

        final String result = pageUri.getQueryAttribute("appVersion");

        VdnLog.logger().info("SaasPageHelper.getAppVersion() called with : pageUri = [{}], return : {}", pageUri, result);

        return result;
    }
}
