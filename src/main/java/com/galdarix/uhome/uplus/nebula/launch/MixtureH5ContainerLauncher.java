/*
 * Routes http, https and file pages either to the system browser or into an mPaaS Nebula H5
 * container. launchPage reads container_type from the page's origin URL, and type 4 opens an
 * external browser. Any other type first has its title flag normalized by compatibleTitle. The
 * page is then either reloaded in the top H5 activity's WebView, when that activity's stored URL
 * matches this page, or started in a new container by handleNebulaContainer. The match reads the
 * h5ParamVdnUrl intent extra of the top activity from the ActivityLifecycle stack;
 * handleNebulaContainer puts the same key into its start parameters.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.core.UrlParams;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MixtureH5ContainerLauncher implements PageLauncher {

    /**
     * Query key whose value picks the container; an absent or unrecognized value takes the Nebula
     * path, and compatibleTitle leaves such a URL unchanged.
     */
    private static final String KEY_TYPE = "container_type";
    private static final String TYPE_JSBRIDGE = "0";
    private static final String TYPE_UPHYBRID = "1";
    private static final String TYPE_NEBULA = "3";
    private static final String TYPE_BROWSER = "4";

    public static final String KEY_ORIENTATION = "container_orientation";

    /**
     * Class names skipped when looking for the top page activity, so one of these sitting above an
     * H5 page does not hide it from the same-URL check.
     */
    private final List<String> transitionActivities = Arrays.asList(
            "com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
            "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
            "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity");

    /**
     * Each scheme maps to a single empty-string path entry; getHandledPaths returns this same
     * instance.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        put("http", VdnHelper.asList(""));
        put("https", VdnHelper.asList(""));
        put("file", VdnHelper.asList(""));
    }};

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        // When NebulaUtils.isSwitchToHainer accepts the page, gotoHainer takes over and none of
        // the container logic below runs.
        if (NebulaUtils.isSwitchToHainer(page)) {
            NebulaUtils.gotoHainer(page);
            return;
        }
        String originUrl = page.getOriginUrl();
        // Both values come from the origin URL, so compatibleTitle cannot change them.
        String containerType = getUrlParams(originUrl, KEY_TYPE);
        String isShowShare = getUrlParams(originUrl, KEY_IS_SHOW_SHARE);

        if (TYPE_BROWSER.equals(containerType)) {
            openWithBrowser(context, originUrl);
        } else {
            //兼容处理
            String newUrl = compatibleTitle(containerType, originUrl);
            String url = getMainPart(newUrl);
            NebulaUtils.gioOpenNebula(newUrl, url);

            // Compares the page URI, not newUrl, against the top H5 activity; on a match the
            // existing WebView loads newUrl instead of a second container being opened.
            if (isUrlSameAsTopPage(page.getUri().toString())) {
                H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
                if (isValidH5Page(h5Service)) {
                    h5Service.getTopH5Page().getWebView().loadUrl(newUrl);
                    // clearHistory runs 500 ms later on the main thread, after loadUrl was issued,
                    // and fetches the top page again at that moment; any error is only logged.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            h5Service.getTopH5Page().getWebView().clearHistory();
                        } catch (Exception e) {
                            NebulaLog.logger().error("MixtureH5ContainerLauncher clearHistory error :" + e);
                        }
                    }, 500);
                    return;
                }
            }

            // Read from newUrl so it sees any show_title_bar value compatibleTitle appended.
            String title = getUrlParams(newUrl, "show_title_bar");
            handleNebulaContainer(context, newUrl, title, isShowShare, page);
        }
    }

    private boolean isValidH5Page(H5Service h5Service) {
        return h5Service != null && h5Service.getTopH5Page() != null && h5Service.getTopH5Page().getWebView() != null;
    }

    private boolean isUrlSameAsTopPage(String url) {
        Activity topActivity = getLastPageActivity();
        // Only an H5Activity whose intent lacks the uplusFinish extra counts; any other top
        // activity yields false.
        if (topActivity instanceof H5Activity && topActivity.getIntent() != null && topActivity.getIntent().getStringExtra("uplusFinish") == null) {
            String topUrl = topActivity.getIntent().getStringExtra("h5ParamVdnUrl");
            String lastUrl = getMainPart(topUrl);
            String currentUrl = getMainPart(url);
            NebulaLog.logger().info("NebulaLauncher lastUrl=" + topUrl + ", mainPart=" + lastUrl);
            NebulaLog.logger().info("NebulaLauncher currentUrl=" + url + ", mainPart=" + currentUrl);
            // An empty stored main part never matches, so a top activity without h5ParamVdnUrl is
            // not reused.
            return !TextUtils.isEmpty(lastUrl) && TextUtils.equals(lastUrl, currentUrl);
        }
        return false;
    }

    private Activity getLastPageActivity() {
        Stack<Activity> appActivityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (appActivityStack != null && !appActivityStack.isEmpty()) {
            // Walks from the top of the stack down, skipping null entries and transition
            // activities; returns null when the stack is null, empty or holds only skipped
            // entries.
            for (int i = appActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = appActivityStack.get(i);
                if (activity != null && !isTransitionActivity(activity)) {
                    return activity;
                }
            }
        }
        return null;
    }

    private boolean isTransitionActivity(Activity activity) {
        return transitionActivities.contains(activity.getClass().getName());
    }

    /**
     * Rebuilds the URL from scheme, host, path and fragment only, dropping query, port and user
     * info, so URLs that differ only in query parameters compare equal; null in gives null out.
     */
    private String getMainPart(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            sb.append(uri.getScheme()).append("://");
        }
        if (!TextUtils.isEmpty(uri.getHost())) {
            sb.append(uri.getHost());
        }
        if (!TextUtils.isEmpty(uri.getPath())) {
            sb.append(uri.getPath());
        }
        if (!TextUtils.isEmpty(uri.getFragment())) {
            sb.append("#").append(uri.getFragment());
        }
        return sb.toString();
    }

    /**
     * Type 1 always appends show_title_bar=true. Type 0 keeps a URL that already has
     * show_title_bar; otherwise it appends show_title_bar with the isShowTitle value, or true when
     * that is empty, e.g. ?isShowTitle=false gains show_title_bar=false. Other types return the
     * URL unchanged.
     */
    private String compatibleTitle(String type, String url) {
        String returnUrl = url;
        //兼容老规则
        if (TYPE_UPHYBRID.equals(type)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("show_title_bar", "true");
            returnUrl = builder.toString();
        } else if (TYPE_JSBRIDGE.equals(type)) {
            if (!TextUtils.isEmpty(getUrlParams(url, "show_title_bar"))) {
                //有传show_title_bar的话就直接用它
                return url;
            }
            String title = getUrlParams(url, KEY_IS_SHOW_TITLE);
            if (TextUtils.isEmpty(title)) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("show_title_bar", "true");
                returnUrl = builder.toString();
            } else {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("show_title_bar", title);
                returnUrl = builder.toString();
            }
        }
        return returnUrl;
    }

    /**
     * Fires an implicit ACTION_VIEW intent for the raw URL; any exception, such as no activity
     * able to handle it, is logged and swallowed.
     */
    private void openWithBrowser(Context context, String url) {

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.logger().error("openWithBrowser error", e);
        }
    }

    /**
     * Builds the start bundle and UI flags for a new Nebula container, then starts it with
     * MPNebula.startUrl.
     */
    private void handleNebulaContainer(Context context, String url, String title, String isShowShare, Page originPage) {
        Bundle extParams = new Bundle();
        extParams.putString("url", url);
        extParams.putBoolean("showLoading", false);
        extParams.putBoolean("showProgress", true);
        extParams.putBoolean("canPullDown", false);
        try {
            // The color string must parse as a decimal int; a non-numeric value throws, is logged
            // at debug level, and no backgroundColor key is set.
            String backgroundColor = NebulaUtils.getWebViewBackgroundColor();
            if (!TextUtils.isEmpty(backgroundColor)) {
                extParams.putInt("backgroundColor", Integer.parseInt(backgroundColor));
            }
        } catch (Exception e) {
            NebulaLog.logger().debug("error" + e);
        }
        //需要把原始url携带过去
        extParams.putString("h5ParamVdnUrl", originPage.getUri().toString());
        // Each flag is on only for a case-insensitive "true", except adShowClose, which stays on
        // unless the value is "false" in any case, so an absent value means shown.
        UrlParams uiParams = new UrlParams();
        uiParams.setShowTitle("true".equalsIgnoreCase(title)); //标题栏
        uiParams.setShowShare("true".equalsIgnoreCase(isShowShare)); //右侧分享
        uiParams.setAdShow("true".equalsIgnoreCase(getUrlParams(url, KEY_IS_SHOW_AD))); //广告栏
        uiParams.setAdShowClose(!"false".equalsIgnoreCase(getUrlParams(url, KEY_IS_AD_SHOW_CLOSE))); //右侧关闭
        uiParams.setAdAction(getUrlParams(url, KEY_IS_AD_ACTION));
        // getUrlParams hands back the values decoded already.
        String adText = getUrlParams(url, KEY_IS_AD_TEXT);
        String adButton = getUrlParams(url, KEY_IS_AD_BUTTON);
        String adUrl = getUrlParams(url, KEY_IS_AD_URL);
        // Missing ad values are normalized so these three setters get empty strings rather than
        // null.
        uiParams.setAdText(TextUtils.isEmpty(adText) ? "" : adText);
        uiParams.setAdButton(TextUtils.isEmpty(adButton) ? "" : adButton);
        uiParams.setAdUrl(TextUtils.isEmpty(adUrl) ? "" : adUrl);

        //url是否开启沉浸式状态栏模式
        boolean isOpenWitchTranslucentStatusBar = isOpenWitchTranslucentStatusBar(url);
        uiParams.setOpenWitchTranslucentStatusBar(isOpenWitchTranslucentStatusBar);
        // The view provider, UA provider and ResProvider are registered through static setters
        // before startUrl, so they are in place when the container starts; each launch registers a
        // fresh view provider carrying its own UI params.
        H5ViewProviderImpl h5ViewProvider = new H5ViewProviderImpl();
        h5ViewProvider.setUrlParams(uiParams);
        MPNebula.setCustomViewProvider(h5ViewProvider);
        MPNebula.setUa(new H5UaProviderImpl());
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
        MPNebula.startUrl(null, url, extParams);
    }

    private boolean isOpenWitchTranslucentStatusBar(String url) {
        //判断是否开启沉浸式状态栏
        String result = NebulaHelper.getUrlParams(url, EXTERNAL_UNDERNEATH_STATUS_BAR);
        NebulaLog.logger().info("NebulaLauncher hideStatusBar {}", result);
        return "1".equalsIgnoreCase(result);
    }

    /**
     * 获取url参数
     *
     * @param url 传入的路由
     * @param key 参数的key值
     * @return 参数值，没有找到时为null
     */
    private String getUrlParams(String url, String key) {
        // A non-empty parsed query value is returned first; otherwise a manual scan also catches
        // keys after '#' or '/' in the tail, such as in hash routes. Either way the value comes
        // back decoded, '+' read as a space as the parsed query reads it.
        String value = null;
        try {
            Uri uri = Uri.parse(url);
            String queryValue = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryValue)) {
                return queryValue;
            }
        } catch (Exception e) {
            Log.logger().warn("error " + e);
        }

        if (url.indexOf("?") > 0) {
            String part = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(part))
                for (String s : part.split("[?&#/]")) {
                    String[] pair = s.split("=");
                    if (pair != null && pair.length == 2) {
                        if (pair[0].equals(key)) {
                            value = Uri.decode(pair[1].replace('+', ' '));
                            break;
                        }
                    }
                }
        }
        return value;
    }
    private static final String KEY_IS_SHOW_SHARE = "isShowShare";//是否显示分享按钮
    private static final String KEY_IS_SHOW_TITLE = "isShowTitle";//是否显示标题

    //广告相关
    private static final String KEY_IS_SHOW_AD = "adshow";  //是否显示广告
    private static final String KEY_IS_AD_ACTION = "adaction";  //广告点击事件
    private static final String KEY_IS_AD_TEXT = "adtext";  //广告文本
    private static final String KEY_IS_AD_BUTTON = "adbutton"; //广告右侧文本
    private static final String KEY_IS_AD_URL = "adurl";  //广告链接
    private static final String KEY_IS_AD_SHOW_CLOSE = "adshowclose"; //右侧是否显示关闭按钮

    private static final String EXTERNAL_UNDERNEATH_STATUS_BAR = "underneathStatusBar";//view能否在状态栏下
}
