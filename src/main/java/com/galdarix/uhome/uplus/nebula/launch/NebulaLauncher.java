/*
 * Opens an mPaaS Nebula H5 page for a navigation Page, or first hands the page to
 * NebulaUtils.gotoHainer when NebulaUtils.isSwitchToHainer says so. launchPage reads display and
 * ad flags from the origin URL into a UrlParams. It resolves the resource name and version,
 * reports the load and a trace event, and chooses dark mode and the translucent status bar. If the
 * topmost non-transition activity is an H5Activity whose recorded URL has the same main part as
 * the new page, the new URL is loaded into that web view. Otherwise a Bundle is built, the Nebula
 * providers and config are registered globally, and MPNebula.startUrl opens a new container.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.app.Activity;
import android.content.Context;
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
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

/**
 * only responsible for opening Nebula
 * By {@link PageLauncher#launchPage(Context, Page)}
 */
@SuppressWarnings("all")
public abstract class NebulaLauncher implements PageLauncher {

    //显示标题栏
    private static final String KEY_IS_SHOW_TITLE = "show_title_bar";
    private static final String KEY_IS_SHOW_SHARE = "isShowShare";
    private static final String KEY_PAGE_TITLE = "page_title";
    private static final String KEY_IS_AD_ACTION = "adaction";
    private static final String KEY_IS_SHOW_AD = "adshow";
    private static final String KEY_IS_AD_SHOW_CLOSE = "adshowclose";
    private static final String KEY_IS_AD_TEXT = "adtext";
    private static final String KEY_IS_AD_BUTTON = "adbutton";
    private static final String KEY_IS_AD_URL = "adurl";
    //第三方 mini 网站调试跳转链接
    private static final String THIRD_RESOURCE_URL = "mpaas://thirdTest";

    /**
     * Bundle key that carries the full page URI into the launched H5Activity's intent;
     * isUrlSameAsTopPage reads it back from the top activity to decide between reloading in place
     * and opening a new page.
     */
    private static final String H5_PARAM_VDN_PAGE_URL = "h5ParamVdnUrl";

    /**
     * 是否使用自定义的NebulaActivity
     * 1 用自定义，0或没有不用自定义
     */
    private static final String KEY_USE_CUSTOM_CONTAINER = "useCustomContainer";


    /**
     * 是否在状态栏下面显示内容（自定义状态栏正在使用）
     * 1则是内容让状态栏显示，0或没有不让显示
     */
    private static final String UNDERNEATH_STATUS_BAR = "underneathStatusBar";

    NebulaLauncher(UpResourceManager manager) {
    }

    /**
     * Flag values are read from page.getOriginUrl(), while the same-page check and the bundle use
     * page.getUri().toString(), so the two strings may differ once a patch has rewritten the URI.
     */
    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        if (NebulaUtils.isSwitchToHainer(page)) {
            NebulaUtils.gotoHainer(page);
            return;
        }

        NebulaLog.logger().info("nebula open page: {}", page.getUri().toString());

        String originUrl = page.getOriginUrl();
        String isShowTitle = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_TITLE);
        String isShowShare = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_SHARE);
        String webTitle = NebulaHelper.getUrlParams(originUrl, KEY_PAGE_TITLE);
        UrlParams urlParams = new UrlParams();
        NebulaLog.logger().error("nebula open page title1={}", webTitle);
        urlParams.setPageTitle(webTitle);
        //是否显示标题栏
        urlParams.setShowTitle("true".equalsIgnoreCase(isShowTitle));
        // Only a case-insensitive "true" turns the title, share or ad flags on; a missing value or
        // any other text leaves them false.
        urlParams.setShowShare("true".equalsIgnoreCase(isShowShare)); //是否显示分享按钮
        urlParams.setAdShow("true".equalsIgnoreCase(NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_AD))); //是否显示广告提示
        // Inverted default: the close button stays shown unless the parameter is exactly "false"
        // in any case, so a missing adshowclose gives true.
        urlParams.setAdShowClose(!"false".equalsIgnoreCase(NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_SHOW_CLOSE))); //是否显示关闭按钮
        urlParams.setAdAction(NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_ACTION)); //广告点击事件
        // getUrlParams hands back the ad values decoded; empty or missing values become "" rather
        // than null.
        String adText = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_TEXT);
        String adButton = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_BUTTON);
        String adUrl = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_URL);
        urlParams.setAdText(TextUtils.isEmpty(adText) ? "" : adText);
        urlParams.setAdButton(TextUtils.isEmpty(adButton) ? "" : adButton);
        urlParams.setAdUrl(TextUtils.isEmpty(adUrl) ? "" : adUrl);
        // launchUrl is the origin URL plus a resUpgradeMonitor parameter named after the page
        // URI's host, e.g. host "demo" gives "...?x=1&resUpgradeMonitor=demo" unless that
        // parameter is already present.
        String pageOriginUrl = getOriginUrl(page);
        String pageUrl = getPageUrl(page, pageOriginUrl);
        String innerResource = getResName(page);
        String launchUrl = appendResName(pageUrl, innerResource);

        // The version starts as the page URI's serverResourceVersion attribute and is replaced by
        // the matched resource's own version when one is found, so the report and the trace carry
        // the resolved version.
        String serverVersion = page.getUri().getQueryAttribute(NebulaPatch.KEY_SERVER_RESOURCE_VERSION);
        UpResourceInfo resourceInfo = NebulaUtils.findResourceInfo(innerResource, serverVersion);
        if (resourceInfo != null) {
            serverVersion = resourceInfo.getVersion();
        }
        UpResourceManager resManager = UpResourceInjection.provideManager();
        if (resManager != null) {
            resManager.reportResourceLoaded(innerResource, UpResourceType.MPAAS, serverVersion);
        }
        gioTrace(innerResource, serverVersion);

        // With no resource info the status bar is treated as not hidden.
        boolean isHideStatusBar = false;
        if (resourceInfo != null) {
            isHideStatusBar = resourceInfo.isHideStatusBar();
        }

        NebulaLog.logger().error("NebulaLauncher isHideStatusBar :" + isHideStatusBar);

        //是否是登录页面
        boolean isLoginPage = isLoginPage(pageOriginUrl);

        // 是否是极简模式
        boolean isLightStatusBar = NebulaUtils.isLightStatusBar();

        //是否要用状态栏下面的显示模式
        boolean isOpenWhiteTitleBar = isOpenWitchTranslucentStatusBar(innerResource, launchUrl, isHideStatusBar);

        // Login pages and the light-status-bar mode both force dark mode off; every other page
        // gets dark mode on.
        if (isLoginPage || isLightStatusBar) {
            urlParams.setDarkMode(false);
        }else {
            urlParams.setDarkMode(true);
        }

        //是否使用自定义的容器
        urlParams.setOpenWitchTranslucentStatusBar(isOpenWhiteTitleBar);

        // 上报埋点
        NebulaUtils.gioOpenNebula(launchUrl, getMainPart(originUrl));

        // 判断当前页面url是否跟顶层的H5 url相同，相同走loadUrl刷新，不相同直接打开新的H5
        if (isUrlSameAsTopPage(page.getUri().toString())) {
            // Reached only when the top activity shows the same scheme, host, path and fragment;
            // reloading in place avoids stacking a second container for the same page.
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (isValidH5Page(h5Service)) {
                NebulaLog.logger().error("NebulaLauncher loadUrl :" + launchUrl);
                h5Service.getTopH5Page().getWebView().loadUrl(launchUrl);
                // History is cleared 500 ms later on the main thread, after loadUrl has started,
                // so the reloaded page does not keep a back entry to the previous one; the top
                // page is fetched again when the task runs, and any exception is only logged.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        h5Service.getTopH5Page().getWebView().clearHistory();
                    }catch (Exception e) {
                        NebulaLog.logger().error("NebulaLauncher clearHistory error :" + e);
                    }

                }, 500);
                return;
            }
        }

        // New-container path: loading indicator and pull-down are turned off for every page opened
        // here.
        Bundle bundle=new Bundle();

        bundle.putBoolean("showLoading", false);
        bundle.putBoolean("canPullDown", false);

        // A substring match anywhere in the origin URL against the third-party debug link switches
        // the container to the system web view.
        if (originUrl.contains(NebulaLauncher.THIRD_RESOURCE_URL)) {
            bundle.putString("useSysWebView", "yes");
        }

        try {
            // The configured background colour must be a decimal int string; a non-numeric value
            // throws NumberFormatException, which is logged at debug level, and the bundle then
            // carries no backgroundColor.
            String resourceName = NebulaUtils.getWebViewBackgroundColor();
            if (!TextUtils.isEmpty(resourceName)) {
                bundle.putInt("backgroundColor", Integer.parseInt(resourceName));
            }

        }catch (Exception e) {
            NebulaLog.logger().debug("error"+e);
        }

        bundle.putString(H5_PARAM_VDN_PAGE_URL, page.getUri().toString());

        // Providers and config are set on global Nebula state on every launch, before startUrl, so
        // the view provider holds this launch's UrlParams.
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());

        H5ViewProviderImpl h5ViewProvider = new H5ViewProviderImpl();
        h5ViewProvider.setUrlParams(urlParams);
        MPNebula.setCustomViewProvider(h5ViewProvider);
        MPNebula.putH5Config("mp_h5_uc_number_input_use_system", "YES");
        MPNebula.setUa(new H5UaProviderImpl());

        // 沉浸式状态栏的逻辑往目标页面添加1参数以便实现状态栏下显网页内容
        if (isHideStatusBar && !launchUrl.contains(UNDERNEATH_STATUS_BAR)) {
            launchUrl = Uri.parse(launchUrl).buildUpon().appendQueryParameter(UNDERNEATH_STATUS_BAR, "1").toString();
        }

        MPNebula.startUrl(null, launchUrl, bundle);
    }

    /**
     * Each link of the chain is checked so the reload path never dereferences a missing service,
     * page or web view.
     */
    private boolean isValidH5Page(H5Service h5Service) {
        return h5Service != null && h5Service.getTopH5Page() != null && h5Service.getTopH5Page().getWebView() != null;
    }

    public String getPageUrl(Page page, String pageUrl) {
        return page.getOriginUrl();
    }

    public String getOriginUrl(Page page) {
        return page.getOriginUrl();
    }

    /**
     * True when the URL path contains "usercenter", e.g. a path of "/usercenter/login.html"; an
     * empty URL is never a login page.
     */
    private boolean isLoginPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            String urlPage = NebulaHelper.getUrlPath(url);
            if (urlPage.contains("usercenter")) {
                return true;
            }
        }
        return false;
    }

    private boolean isUrlSameAsTopPage(String currentUrl) {
        NebulaLog.logger().error("NebulaLauncher isUrlSameAsTopPage  currentUrl is " + currentUrl);
        Activity activity = getLastPageActivity();
        if (!(activity instanceof H5Activity) || activity.getIntent() == null || activity.getIntent().getStringExtra("uplusFinish") != null) {
            NebulaLog.logger().error("NebulaLauncher isUrlSameAsTopPage is false");
            return false;
        }
        String lastUrl = activity.getIntent().getStringExtra(H5_PARAM_VDN_PAGE_URL);
        boolean result = false;
        String lastMainPart = getMainPart(lastUrl);
        String currentMainPart = getMainPart(currentUrl);
        NebulaLog.logger().error("NebulaLauncher lastUrl=" + lastUrl + ", mainPart=" + lastMainPart);
        NebulaLog.logger().error("NebulaLauncher currentUrl=" + currentUrl + ", mainPart=" + currentMainPart);
        if (!TextUtils.isEmpty(lastMainPart) && TextUtils.equals(lastMainPart, currentMainPart)) {
            result = true;
        }
        return result;
    }

    /**
     * Walks the lifecycle stack from its top down, skipping null entries and transition
     * activities, so the first real page below, for example, a download screen is the one
     * compared.
     */
    private Activity getLastPageActivity() {
        Stack<Activity> activityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (activityStack == null || activityStack.isEmpty()) {
            NebulaLog.logger().error("NebulaLauncher getLastPageActivity is null");
            return null;
        }
        for (int i = activityStack.size() - 1; i >= 0; --i) {
            Activity activity = activityStack.get(i);
            if (activity == null || isTransitionActivity(activity)) {
                continue;
            }
            NebulaLog.logger().error("NebulaLauncher getLastPageActivity is {}", activity.getClass().getName());
            return activity;
        }
        NebulaLog.logger().error("NebulaLauncher getLastPageActivity is null part2");
        return null;
    }

    /**
     * Matched by exact runtime class name, so subclasses of these activities are not treated as
     * transitions.
     */
    private final List<String> transitionActivities = Arrays.asList(
        "com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
        "com.galdarix.uhome.uplus.linkage.galleryupdcheck.ui.activity.GalleryUpdActivity",
        "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
        "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity"
    );

    private boolean isTransitionActivity(Activity activity) {
        NebulaLog.logger().error("NebulaLauncher isTransitionActivity {}", activity.getClass().getName());
        return transitionActivities.contains(activity.getClass().getName());
    }

    /**
     * Rebuilds the URL from scheme, host, path and fragment only, leaving out any empty part; a
     * null URL gives null, which never equals a non-empty main part.
     */
    private String getMainPart(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            builder.append(uri.getScheme()).append("://");
        }
        if (!TextUtils.isEmpty(uri.getHost())) {
            builder.append(uri.getHost());
        }
        if (!TextUtils.isEmpty(uri.getPath())) {
            builder.append(uri.getPath());
        }
        if (!TextUtils.isEmpty(uri.getFragment())) {
            builder.append("#").append(uri.getFragment());
        }
        return builder.toString();
    }

    private String getResName(Page page) {
        return page.getUri().getHost();
    }

    /**
     * An empty resource name leaves the URL untouched; an existing resUpgradeMonitor value is kept
     * rather than overwritten.
     */
    public String appendResName(String url, String resName) {
        if (TextUtils.isEmpty(resName)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Set<String> paras = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        if (paras == null || !paras.contains("resUpgradeMonitor")) {
            builder.appendQueryParameter("resUpgradeMonitor", resName);
        }
        url = builder.toString();
        NebulaLog.logger().info("appendResName url={}", url);
        return url;
    }

    /**
     * Sends one trace with the resource name, the fixed type "mPaaS" and the resolved version; it
     * is skipped when NebulaManager has no GrowingIo object, and any exception is logged, so
     * tracing never aborts the launch.
     */
    private void gioTrace(String resName, String serverVersion) {
        try {
            JSONObject trace = new JSONObject();
            trace.put("res_name", resName);
            trace.put("res_type", "mPaaS");
            trace.put("res_version", serverVersion);
            String Gioeventid = "MB15484";
            NebulaLog.logger().info("mpaas launcher Gio eventId={}, trace ={}", Gioeventid, trace);
            if(NebulaManager.getInstance().getGrowingIo() != null) {
                NebulaManager.getInstance().getGrowingIo().gioTrace(Gioeventid, trace); // mpaas内上报
            }
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas launcher Gio trace exception:", e);
        }
    }

    /**
     * description 是否使用自定义的NebulaActivity
     * 包括hideStatusBar的判断，以及状态栏背景底下显示网页内容的1参逻辑
     */
    private boolean isOpenWitchTranslucentStatusBar(String innerResource, String launchUrl, boolean isHideStatusBar) {
        String isUseCustomContainer = NebulaHelper.getUrlParams(launchUrl, KEY_USE_CUSTOM_CONTAINER);
        String underneath = NebulaHelper.getUrlParams(launchUrl, UNDERNEATH_STATUS_BAR);
        NebulaLog.logger().info("NebulaLauncher hideStatusBar {},isUseCustomContainer {}", underneath, isUseCustomContainer);
        if (isHideStatusBar || "1".equalsIgnoreCase(isUseCustomContainer) || "1".equalsIgnoreCase(underneath) || isOpenResourceUseCustomNebulaAct(innerResource)) { //使用自定义的或在状态栏下面显示内容部分，透明状态栏
            return true;
        }
        return false;
    }

    /**
     * 判断资源是否在配置中设置了打开 H5 后置空状态栏
     *
     * @param resourceName 资库名称
     * @return 如果设置打开 H5 后置空状态栏则返回true， 否者返回false
     */
    private boolean isOpenResourceUseCustomNebulaAct(String resourceName) {
        String[] resourceInfo = NebulaManager.getInstance().getConfigForResHideStatusBar();
        if (resourceInfo != null) {
            for (String s : resourceInfo) {
                if (s.equalsIgnoreCase(resourceName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
