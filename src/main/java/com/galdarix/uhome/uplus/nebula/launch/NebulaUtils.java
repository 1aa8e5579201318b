/*
 * Static helpers used when opening H5 pages. They pick which locally stored MPAAS resource package
 * version to load, read display settings from the "H5Container" config, and report page opens to
 * the GrowingIO tracker. They also decide whether a page qualifies for the Hainer container and
 * navigate there. findResourceInfo first asks the resource manager for the requested or latest
 * version. It falls back to the latest installed version when that candidate is not active and the
 * network or mode does not allow using it. isSwitchToHainer answers only from stored flags and the
 * page URI, while gotoHainer rebuilds the original URL and hands it to VirtualDomain.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.NebulaModuleData;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NebulaUtils {
    /**
     * Any exception from the injection chain or the connection delegate is logged and reported as
     * no network, so callers get false instead of an error.
     */
    public static boolean isNetworkAvailable() {
        try {
            return UpResourceInjection.getInstance().getConnectionDelegate().isAvailable();
        } catch (Exception e) {
            NebulaLog.logger().warn("Nebula Patch Network is not available:{}", e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when the manager is absent, is cleaning its database, or the package name is
     * blank. Past that check the result can still be null when no matching version is stored or
     * installed.
     */
    public static UpResourceInfo findResourceInfo(String resPkgName, String serverResourceVersion) {
        UpResourceManager manager = UpResourceInjection.provideManager();
        if (manager == null || manager.isCleaning() || UpResourceHelper.isBlank(resPkgName)) {
            NebulaLog.logger().error("findResourceInfo is not exists, or cleaning DB or resPkgName is blank {}", resPkgName);
            return null;
        }
        // 获取H5资源
        UpResourceInfo resourceInfo = null;
        // A non-empty requested version selects that exact MPAAS version. Null or empty takes the
        // latest known entry, which need not be installed yet.
        if (!TextUtils.isEmpty(serverResourceVersion)) {
            resourceInfo = manager.getResourceInfo(UpResourceType.MPAAS, resPkgName, serverResourceVersion);
        } else {
            resourceInfo = manager.getLatestInfo(UpResourceType.MPAAS, resPkgName);
        }
        // 当前正在使用的资源信息
        boolean isResourceActive = resourceInfo != null && resourceInfo.isActive();
        // 当前是否有网络
        boolean isNetworkAvailable = isNetworkAvailable();
        boolean isGrayMode = UpResourceInjection.isTestDataEnabled();
        // 服务器是否下发强制升级
        boolean isForceUpgrade = resourceInfo != null && resourceInfo.isForceUpgrade();
        NebulaLog.logger().info("findResourceInfo isResourceActive={}, isNetworkAvailable={}, isGrayMode={}, isForceUpgrade={}", isResourceActive, isNetworkAvailable, isGrayMode, isForceUpgrade);
        // 正式模式时 没有网络 或者 资源非强制更新 使用本地资源的最新版本
        if (!isResourceActive && (!isNetworkAvailable || (!isGrayMode && !isForceUpgrade))) {
            resourceInfo = manager.getLatestInstalledInfo(UpResourceType.MPAAS, resPkgName);
        }
        NebulaLog.logger().info("findResourceInfo resName={}, version:{}, final find resInfo={}", resPkgName, serverResourceVersion, resourceInfo);
        return resourceInfo;
    }

    /**
     * Returns the colour as the decimal text of a signed int, or an empty string when the config
     * entry or value is missing or parsing fails; failures are swallowed silently. Example:
     * "0xFF000000" becomes "-16777216".
     */
    public static String getWebViewBackgroundColor() {
        String color = "";
        try {
            NebulaModuleData nebulaModuleData = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
            if (nebulaModuleData != null) {
                String colors = nebulaModuleData.getWebViewBackgroundColor();
                if (colors != null) {
                    // 去掉 "0x" 前缀后按十六进制解析
                    colors = colors.substring(2);
                    // Parsed as a long so that eight-digit ARGB values above 7FFFFFFF keep their
                    // full 32 bits when narrowed to int.
                    int colorInt = (int) Long.parseLong(colors, 16);
                    color = String.valueOf(colorInt);
                }
            }
        } catch (Exception e) {

        }
        NebulaLog.logger().debug("WebViewBackgroundColor = " + color);
        return color;
    }

    /**
     * Defaults to false when the "H5Container" config entry is absent.
     */
    public static boolean isLightStatusBar() {
        NebulaModuleData nebulaModuleData = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
        if (nebulaModuleData != null) {
            return nebulaModuleData.isLightStatusBar();
        }
        return false;
    }

    /**
     * mpaas 加载 H5 使用 GIO 辅助统计
     *
     * @param pageUrl   H5 页面 url
     * @param staticUrl 本地资源存储的地址
     */
    public static void gioOpenNebula(String pageUrl, String staticUrl) {
        try {
            // A value of "1", compared case-insensitively, reports the page as a device resource;
            // any other value is reported as normal.
            String type = NebulaHelper.getUrlParams(pageUrl, "isDeviceResource");
            JSONObject gio = new JSONObject();
            gio.put("url", pageUrl);
            gio.put("browser", "nebula");
            gio.put("res_type", "1".equalsIgnoreCase(type) ? "device" : "normal");
            gio.put("static_url", staticUrl);
            NebulaLog.logger().info("mpaas launcher gioOpenNebula eventId={}, trace ={}", "MB33213", gio);
            // The tracker is optional: without one the event is only logged. JSON or tracking
            // exceptions are caught here, so they never reach the caller.
            if (NebulaManager.getInstance().getGrowingIo() != null)
                NebulaManager.getInstance().getGrowingIo().gioTrace("MB33213", gio);
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas launcher gioOpenHainer trace exception:", e);
        }
    }

    //判断是否支持切换到X5
    public static boolean isSwitchToHainer(Page page) {
        // Both switches default to false and the enable value to empty. A page can qualify only
        // when the in-memory enable string equals "true" ignoring case and at least one switch is
        // on.
        boolean normalSwitch = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("normalSwitchHainer", false);
        boolean deviceSwitch = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("deviceSwitchHainer", false);
        String h5Enable = UpStorageInjection.INSTANCE.getStorage().getMemoryString("hainer_x5_enable", "");
        if (!"true".equalsIgnoreCase(h5Enable)) {
            return false;
        }
        if (!normalSwitch && !deviceSwitch) {
            return false;
        }
        //指定路径强制使用nebula
        if (isForceUesNebula(page)) return false;
        // Device-resource pages (isDeviceResource=1) follow the device switch and all other pages
        // follow the normal switch. Example: normal on, device off and isDeviceResource=1 gives
        // false.
        String type = page.getUri().getQueryAttribute("isDeviceResource");
        if (deviceSwitch && "1".equalsIgnoreCase(type)) {
            return true;
        }
        if (normalSwitch && !"1".equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the URI main part by prefix against a comma-separated list from persistent storage;
     * a null or empty list forces nothing. Entries are not trimmed, so any space after a comma
     * becomes part of that prefix.
     */
    private static boolean isForceUesNebula(Page page) {
        String mainPart = page.getUri().getMainPart();
        String forceUsingNebulaUrls = UpStorageInjection.INSTANCE.getStorage().getStringValue("force_use_nebula_urls", null);
        if (!TextUtils.isEmpty(forceUsingNebulaUrls)) {
            String[] nebulaUrlArray = forceUsingNebulaUrls.split(",");
            for (String url : nebulaUrlArray) {
                if (mainPart.startsWith(url)) return true;
            }
        }
        return false;
    }

    /**
     * Navigates to the page's original URL with container_type_hainer=5 appended. It also appends
     * every query parameter from the parsed page URI whose key the original URL lacks, so keys
     * already in the original keep their original values.
     */
    public static void gotoHainer(Page page) {
        String originUrl = page.getOriginUrl();
        NebulaLog.logger().error("NebulaLauncher gotoHainer getUri(): {}", page.getUri().toString());
        NebulaLog.logger().error("NebulaLauncher gotoHainer getOriginUrl(): {}", originUrl);
        Uri uri = Uri.parse(originUrl);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("container_type_hainer", "5");
        try {
            // Merging is best effort. If reading either query set throws, the error is logged and
            // navigation still goes ahead with only the marker parameter added.
            Set<String> queryList = uri.getQueryParameterNames();
            Map<String, String> queryMap = page.getUri().getQuery();
            if (queryMap != null && !queryMap.isEmpty()) {
                Iterator<Map.Entry<String, String>> it = queryMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!queryList.contains(key)) {
                        builder.appendQueryParameter(key, value);
                    }
                }
            }
        } catch (Exception e) {
            NebulaLog.logger().error("NebulaLauncher gotoHainer getQuery error", e);
        }
        String hainerUrl = builder.toString();
        NebulaLog.logger().error("NebulaLauncher gotoHainer hainerUrl: {}", hainerUrl);
        VirtualDomain.getInstance().goToPage(hainerUrl);
    }

}
