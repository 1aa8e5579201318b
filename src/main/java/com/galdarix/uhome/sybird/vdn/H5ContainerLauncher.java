/*
 * Opens any http, https or file URL in the mPaaS Nebula web container, taking display options from
 * the URL's own query. launchPage reads the title and share flags and the page title, and
 * handleNebulaContainer adds the ad settings, packs them into a UrlParams on a new view provider,
 * installs that provider plus the user-agent and resource providers on the container, and then
 * starts the URL. Each launch replaces these container-wide providers, so they carry the options
 * of the latest page.
 */
package com.galdarix.uhome.sybird.vdn;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.core.UrlParams;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5ContainerLauncher implements PageLauncher {

    private static final String TAG = H5ContainerLauncher.class.getSimpleName();

    private static final String KEY_IS_PORTRAIT = "isPortrait";
    private static final String KEY_IS_SHOW_AD = "adshow";
    private static final String KEY_IS_AD_TEXT = "adtext";
    private static final String KEY_IS_AD_BUTTON = "adbutton";
    private static final String KEY_IS_AD_ACTION = "adaction";
    private static final String KEY_IS_AD_URL = "adurl";
    private static final String KEY_IS_AD_SHOW_CLOSE = "adshowclose";

    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            put("http", VdnHelper.asList(""));

            put("https", VdnHelper.asList(""));

            put("file", VdnHelper.asList(""));
        }
    };


    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }


    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {

        String url = page.getOriginUrl();
        // Boolean.parseBoolean is false for null and for anything but a case-insensitive "true",
        // so an absent flag means off.
        boolean isPortrait = Boolean.parseBoolean(getUrlParams(url, KEY_IS_PORTRAIT));
        boolean showTitle = Boolean.parseBoolean(getUrlParams(url, "show_title_bar"));
        boolean showShare = Boolean.parseBoolean(getUrlParams(url, "isShowShare"));
        String pageTitle = getUrlParams(url, "page_title");
        handleNebulaContainer(url, showTitle, showShare, pageTitle);

    }

    private void handleNebulaContainer(String url, boolean showTitle, boolean showShare, String pageTitle) {
        // Fixed container options for every page: no loading view, a progress bar, and pull-down
        // turned off.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showLoading", false);
        bundle.putBoolean("showProgress", true);
        bundle.putBoolean("canPullDown", false);

        UrlParams urlParams = new UrlParams();
        urlParams.setShowTitle(showTitle);

        urlParams.setShowShare(showShare);
        NebulaLog.logger().error("nebula open page title1={}", pageTitle);
        urlParams.setPageTitle(pageTitle);

        // The ad appears only for an explicit true, while its close button is on by default and is
        // hidden only for an explicit false; with neither parameter present adShow is false and
        // adShowClose is true.
        boolean isShowAd = "true".equalsIgnoreCase(getUrlParams(url, H5ContainerLauncher.KEY_IS_SHOW_AD));
        urlParams.setAdShow(isShowAd);
        urlParams.setAdShowClose(!"false".equalsIgnoreCase(getUrlParams(url, H5ContainerLauncher.KEY_IS_AD_SHOW_CLOSE)));
        urlParams.setAdAction(getUrlParams(url, H5ContainerLauncher.KEY_IS_AD_ACTION));

        // getUrlParams gives null for absent keys; the three setters below replace that with "".
        String adText = getUrlParams(url, H5ContainerLauncher.KEY_IS_AD_TEXT);
        String adButton = getUrlParams(url, H5ContainerLauncher.KEY_IS_AD_BUTTON);
        String adUrl = getUrlParams(url, H5ContainerLauncher.KEY_IS_AD_URL);

        // getUrlParams hands back the values decoded already, so an ad text sent as "%2520" is
        // shown as "%20".
        urlParams.setAdText(TextUtils.isEmpty(adText) ? "" : adText);
        urlParams.setAdButton(TextUtils.isEmpty(adButton) ? "" : adButton);
        urlParams.setAdUrl(TextUtils.isEmpty(adUrl) ? "" : adUrl);

        H5ViewProviderImpl viewProvider = new H5ViewProviderImpl();
        viewProvider.setUrlParams(urlParams);
        MPNebula.setCustomViewProvider( viewProvider);

        MPNebula.setUa(new H5UaProviderImpl());
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());

        // The providers are set before this call so the page opens with them.
        MPNebula.startUrl(url, bundle);

    }

    /**
     * Returns null when the key is absent or empty. The value comes back decoded, '+' read as a
     * space, whether the parsed query or the fallback scan finds it.
     */
    private String getUrlParams(String url, String key) {
        try {
            // getQueryParameter throws on an opaque URI such as mailto:x; the catch sends that
            // case on to the manual scan below.
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter(key);
            // An empty value counts as missing and falls through to the manual scan.
            if (!TextUtils.isEmpty(param)) {
                return param;
            }
        } catch (Exception e) {
            Log.w(TAG, "error " + e);
        }

        if (url.indexOf("?") > 0) {
            String part = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(part)) {
                // Splits on ?, &, # and /, so pairs after a second '?' or inside a hash route are
                // scanned too, and the first matching pair wins.
                String[] value = part.split("[?&#/]");

                for (String v : value) {

                    // A piece is used only when it holds exactly one '='; "a=b=c" gives three
                    // parts and "key=" gives one, so both are skipped.
                    String[] pair = v.split("=");

                    if (pair != null && pair.length == 2) {
                        String name = pair[0];

                        if (name.equals(key)) {
                            // '+' becomes a space before decoding, e.g. page_title=My+Page%21
                            // yields "My Page!".
                            return Uri.decode(pair[1].replace('+', ' '));
                        }
                    }
                }
            }
        }

        return null;
    }


}
