/*
 * Loads a local HTML error page into the web view when a page fails to load. The resource is
 * chosen from the page URL's show_title_bar and underneathStatusBar parameters, and names in the
 * H5Container config can override it. The failure is reported before the HTML is loaded.
 */
package com.galdarix.uhome.nebula.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.util.CrashReporterUtil;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.upconfig.utils.ResUtil;

public class H5ErrorPageViewImpl implements H5ErrorPageView {

    @Override
    public boolean enableShowErrorPage() {
        return true;
    }

    /**
     * 根据 show_title_bar / underneathStatusBar 参数及配置选择错误页资源并加载
     */
    @Override
    public void errorPageCallback(H5Page h5Page, APWebView apWebView, String errorUrl, int statusCode, String errorMsg, String subErrMsg) {
        NebulaLog.logger().info("nebula errorPageCallback errorUrl={},errorMsg={},statusCode={}", errorUrl, errorMsg, statusCode);
        // The layout parameters are read from the page's own URL rather than from errorUrl, which
        // is used only for the report and as the base URL.
        String errUrl = h5Page.getUrl();
        NebulaLog.logger().info("nebula errorPageCallback page Url={}}", errUrl);
        String showTitleBar = NebulaHelper.getUrlParams(errUrl, "show_title_bar");
        int fileId = R.raw.default_h5_page_error;

        // With no H5Container config, both override names stay null and only the built-in raw
        // resources are used.
        NebulaModuleData nebulaModuleData = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
        String errorPageFileName = null;
        String errorNoNavPageFileName = null;
        if (nebulaModuleData != null) {
            errorPageFileName = nebulaModuleData.getErrorPageFileName();
            errorNoNavPageFileName = nebulaModuleData.getErrorNoNaviPageFileName();
        }
        // A case-insensitive "true" selects the no-title resource. In that branch only
        // errorNoNaviPageFileName can override it, and underneathStatusBar is not consulted.
        if ("true".equalsIgnoreCase(showTitleBar)) {
            fileId = R.raw.default_h5_page_error_no_title;
            if (!TextUtils.isEmpty(errorNoNavPageFileName)) {
                int resId = ResUtil.getResId(LauncherApplicationAgent.getInstance().getApplicationContext(), errorNoNavPageFileName, ResUtil.ResType.Raw);
                // A name that does not resolve to a raw resource gives no positive id, so the
                // default file is kept.
                if (resId > 0) {
                    fileId = resId;
                }
            }
        } else {
            // Only the exact value "1" selects the immersive page. The configured
            // errorPageFileName is checked afterwards, so when it resolves it wins over both
            // built-in files.
            String underneathStatusBar = NebulaHelper.getUrlParams(errUrl, "underneathStatusBar");
            if (underneathStatusBar != null && underneathStatusBar.equals("1")) {
                fileId = R.raw.default_h5_immersive_page_error;
            }
            if (!TextUtils.isEmpty(errorPageFileName)) {
                int resId = ResUtil.getResId(LauncherApplicationAgent.getInstance().getApplicationContext(), errorPageFileName, ResUtil.ResType.Raw);
                if (resId > 0) {
                    fileId = resId;
                }
            }
        }

        // 上报页面加载失败错误
        JSONObject jsonObject = new JSONObject();
        // Report payload: failing URL, status code, main and sub error messages. It is filed under
        // the page URL.
        jsonObject.put("failedUrl", errorUrl);
        jsonObject.put("code", statusCode);
        jsonObject.put("desc", errorMsg);
        jsonObject.put("subErrorMsg", subErrMsg);
        CrashReporterUtil.reportException(
                "Nebula-Java-LoadingFailure",
                "NebulaLoadingFailure",
                errUrl,
                jsonObject);

        // 加载本地H5页面加载错误页面
        String error = H5ResourceManager.readRawFromResource(fileId, LauncherApplicationAgent.getInstance().getApplicationContext().getResources());
        // errorUrl is passed as both base URL and history URL, so relative links in the error page
        // resolve against the failing address and history records that address.
        apWebView.loadDataWithBaseURL(errorUrl, error, "text/html", "utf-8", errorUrl);
    }
}
