/*
 * Base PageLauncher that opens a VDN page in the mPaaS Nebula H5 container. launchPage reads
 * title, share and ad flags from the page's origin URL into UrlParams. It builds the load URL
 * through the getPageUrl and getOriginUrl hooks plus a resUpgradeMonitor parameter, and sends a
 * GrowingIO event with the resource version. If the nearest non-transition activity is an
 * H5Activity already showing the same page, the URL is loaded into its WebView. Otherwise MPNebula
 * gets its providers, UA and config and starts the URL with a Bundle. That Bundle records the VDN
 * page URL so later launches can be compared against it.
 */
package com.galdarix.uhome.nebula.launch;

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
import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.core.UrlParams;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.Utils;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

public abstract class NebulaLauncher implements PageLauncher {

    /**
     * Query keys read from the origin URL; flags count as on only for the value "true" in any
     * case, except the ad close button, which is on unless the value is "false".
     */
    private static final String KEY_IS_SHOW_SHARE = "isShowShare";
    private static final String KEY_IS_SHOW_TITLE = "show_title_bar";
    private static final String KEY_PAGE_TITLE = "page_title";
    // adv key value
    private static final String KEY_IS_SHOW_AD = "adshow";
    private static final String KEY_IS_AD_SHOW_CLOSE = "adshowclose";
    private static final String KEY_IS_AD_TEXT = "adtext";
    private static final String KEY_IS_AD_BUTTON = "adbutton";
    private static final String KEY_IS_AD_ACTION = "adaction";
    private static final String KEY_IS_AD_URL = "adurl";
    // 使用系统webView的测试资源
    private static final String THIRD_RESOURCE_URL = "mpaas://thirdTest";
    // Intent中保存的VDN页面Url
    private static final String H5_PARAM_VDN_PAGE_URL = "h5ParamVdnUrl";

    // 过渡页面, 查找上一个页面时跳过
    private final List<String> transitionActivities = Arrays.asList(
            "com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
            "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
            "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity"
    );

    NebulaLauncher(UpResourceManager upResourceManager) {

    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        NebulaLog.logger().info("nebula open page: {}", page.getUri().toString());
        String pageTitle;
        // Display and ad flags are always read from page.getOriginUrl(), not from the overridable
        // getOriginUrl hook used for the load URL.
        String originUrl = page.getOriginUrl();
        // 获得隐藏标题栏的标识
        String isShowTitleBar = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_TITLE);
        // 获得是否显示分享的开关
        String isShowShare = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_SHARE);
        // 获得页面标题
        pageTitle = NebulaHelper.getUrlParams(originUrl, KEY_PAGE_TITLE);
        // Collects the title, title-bar, share and ad settings that H5ViewProviderImpl receives
        // below.
        UrlParams params = new UrlParams();
        // 设置页面标题
        NebulaLog.logger().error("nebula open page title1={}", pageTitle);
        params.setPageTitle(pageTitle);
        // 设置H5是否显示标题栏
        params.setShowTitle("true".equalsIgnoreCase(isShowTitleBar));
        // 设置是否显示右上角分享按钮
        params.setShowShare("true".equalsIgnoreCase(isShowShare));

        // 是否显示广告
        params.setAdShow("true".equalsIgnoreCase(NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_AD)));
        // 广告是否显示关闭按钮
        params.setAdShowClose(!"false".equalsIgnoreCase(NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_SHOW_CLOSE)));
        // 广告动作
        params.setAdAction(NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_ACTION));
        // 广告具体文字 按钮名称 跳转链接, which getUrlParams hands back decoded
        String adText = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_TEXT);
        String adButton = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_BUTTON);
        String adUrl = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_URL);
        // 广告显示文字
        params.setAdText(TextUtils.isEmpty(adText) ? "" : adText);
        // 广告按钮文字
        params.setAdButton(TextUtils.isEmpty(adButton) ? "" : adButton);
        // Missing ad text, button or link is stored as "" rather than null.
        params.setAdUrl(TextUtils.isEmpty(adUrl) ? "" : adUrl);
        // In this class getPageUrl ignores its second argument and returns page.getOriginUrl(), so
        // an overridden getOriginUrl only changes the result where getPageUrl is also overridden
        // to use that argument.
        String pageUrl = getPageUrl(page, getOriginUrl(page));
        String resName = getResName(page);
        String url = appendResName(pageUrl, resName);

        // Empty when the resource store is unavailable or has no record for this name.
        String resVersion = getResourceVersion(resName);
        gioTrace(resName, resVersion);

        // 与栈顶H5页面相同时直接在当前WebView加载, 防止创建多个H5Activity
        if (isUrlSameAsTopPage(page.getUri().toString())) {
            // Looks up the container's H5Service to reach the WebView of the topmost H5 page.
            H5Service serviceByInterface = (H5Service) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            // Without a live top page and WebView, the code falls through and starts a new page as
            // usual.
            if (isValidH5Page(serviceByInterface)) {
                // Reuses the existing page instead of opening a second H5Activity.
                serviceByInterface.getTopH5Page().getWebView().loadUrl(url);
                // After 500 ms on the main thread the WebView history is cleared, so back
                // navigation does not return to the URL that was replaced.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        serviceByInterface.getTopH5Page().getWebView().clearHistory();
                    } catch (Exception e) {
                        // Errors from the delayed clear are logged and never reach the caller.
                        NebulaLog.logger().error("NebulaLauncher clearHistory error :" + e);
                    }
                }, 500);
                // This path skips the Bundle, the UrlParams view provider and the MPNebula config
                // below, so the reused page keeps its earlier settings.
                return;
            }
        }

        Bundle bundle = new Bundle();
        // 这里关闭loading
        bundle.putBoolean("showLoading", false);
        // Turns off pull-down on the new H5 page.
        bundle.putBoolean("canPullDown", false);
        // 测试资源使用系统webView
        if (originUrl.contains(THIRD_RESOURCE_URL)) {
            // Origin URLs containing the thirdTest address run in the system WebView.
            bundle.putString("useSysWebView", "yes");
        }
        // Stores the same page URI string that isUrlSameAsTopPage later reads back from the
        // activity intent.
        bundle.putString(H5_PARAM_VDN_PAGE_URL, page.getUri().toString());
        // 设置本地资源provider类
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());

        // The view provider carries the UrlParams built above and is set globally on MPNebula
        // before each start.
        H5ViewProviderImpl h5CustomViewProvider = new H5ViewProviderImpl();
        h5CustomViewProvider.setUrlParams(params);
        MPNebula.setCustomViewProvider(h5CustomViewProvider);
        MPNebula.putH5Config("mp_h5_uc_number_input_use_system", "YES");
        // 设置UA信息
        MPNebula.setUa(new H5UaProviderImpl());

        // Starts the H5 page for the final URL, passing the Bundle options built above.
        MPNebula.startUrl(null, url, bundle);
    }

    private boolean isValidH5Page(H5Service serviceByInterface) {
        return serviceByInterface != null && serviceByInterface.getTopH5Page() != null && serviceByInterface.getTopH5Page().getWebView() != null;
    }

    public String getPageUrl(Page page, String url) {
        return page.getOriginUrl();
    }

    public String getOriginUrl(Page page) {
        return page.getOriginUrl();
    }

    private boolean isUrlSameAsTopPage(String url) {

        Activity activity = getLastPageActivity();

        if (activity instanceof H5Activity
                && activity.getIntent() != null && activity.getIntent().getStringExtra("uplusFinish") == null) {
            String lastUrl = activity.getIntent().getStringExtra(H5_PARAM_VDN_PAGE_URL);
            String mainPart = getMainPart(lastUrl);
            String currentUrl = getMainPart(url);
            NebulaLog.logger().info("NebulaLauncher lastUrl=" + lastUrl + ", mainPart=" + mainPart);
            NebulaLog.logger().info("NebulaLauncher currentUrl=" + url + ", mainPart=" + currentUrl);
            return !TextUtils.isEmpty(mainPart) && TextUtils.equals(mainPart, currentUrl);
        }

        return false;

    }

    /**
     * Walks the ActivityLifecycle stack from the top down, skipping null and transition
     * activities, and returns null when none remain.
     */
    private Activity getLastPageActivity() {
        Stack<Activity> activityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (activityStack != null && !activityStack.isEmpty()) {
            for (int index = activityStack.size() - 1; index >= 0; index--) {
                Activity activity = activityStack.get(index);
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

    private String getMainPart(String url) {
        if (url == null) {
            return null;
        }

        Uri uri = Uri.parse(url);

        StringBuilder sb = new StringBuilder();
        if (Utils.isNotEmptyString(uri.getScheme())) {
            sb.append(uri.getScheme());
            sb.append("://");
        }
        if (Utils.isNotEmptyString(uri.getHost())) {
            sb.append(uri.getHost());
        }
        if (Utils.isNotEmptyString(uri.getFragment())) {
            sb.append("#");
            sb.append(uri.getFragment());
        }

        return sb.toString();
    }

    private String getResName(Page page) {
        return page.getUri().getHost();
    }


    /**
     * Adds resUpgradeMonitor=resName unless the parameter is already present, in which case the
     * URL is rebuilt unchanged. An empty resName returns url untouched.
     */
    public String appendResName(String url, String resName) {
        if (TextUtils.isEmpty(resName)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        if (queryParameterNames == null || !queryParameterNames.contains("resUpgradeMonitor")) {
            builder.appendQueryParameter("resUpgradeMonitor", resName);
        }

        url = builder.toString();

        NebulaLog.logger().info("appendResName url={}", url);

        return url;
    }

    /**
     * Sends one GrowingIO event with the resource name, the fixed type "mPaaS" and the version;
     * any exception is logged so tracking cannot interrupt the launch.
     */
    private void gioTrace(String resCode, String resourceVersion) {
        final String gioTraceCode = "MB15484";

        try {
            JSONObject gioTraceParamJson = new JSONObject();
            // 资源包编号
            gioTraceParamJson.put("res_name", resCode);
            // 资源包类别
            gioTraceParamJson.put("res_type", "mPaaS");
            // 资源包版本号
            gioTraceParamJson.put("res_version", resourceVersion);

            // Gio trace
            NebulaLog.logger().info("mpaas launcher Gio eventId={}, trace ={}", gioTraceCode, gioTraceParamJson);
            GrowingIO.getInstance().track(gioTraceCode, gioTraceParamJson);
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas launcher Gio trace exception:", e);
        }
    }

    /**
     * Returns "" while the resource manager is missing or cleaning its database, or when no record
     * exists.
     */
    public String getResourceVersion(String resCode) {

        UpResourceManager upResourceManager = UpResourceInjection.provideManager();
        if (upResourceManager == null || upResourceManager.isCleaning()) {
            NebulaLog.logger().warn("UpResource is not exists, or cleaning DB. "
                    + "Cannot search database at this time. ");
            return "";
        }

        // Reads the latest stored MPAAS record for this resource code.
        UpResourceInfo latestInfo = upResourceManager.getLatestInfo(UpResourceType.MPAAS, resCode);
        if (latestInfo == null) {
            return "";
        }

        return latestInfo.getVersion();
    }

}
