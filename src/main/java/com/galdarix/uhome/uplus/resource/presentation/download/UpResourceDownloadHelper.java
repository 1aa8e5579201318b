/*
 * Static entry points that send callers either to the download page or straight to a resource's
 * page, plus query-string helpers. createPageUrl fills the activity's TEMPLATE with the type and
 * name and may append a Base64 target, which the activity decodes with the same flag. gotoPage and
 * gotoPageForResult look up the latest local info and open the download page when that info is
 * missing or inactive; gotoPageForResult also opens it whenever gray mode is on. An installed
 * resource is reported at once with the same result keys the activity uses, and then an upgrade
 * check starts whose outcome is only logged. The activity uses the query helpers to set
 * serverResourceVersion on the decoded target.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 下载操作Helper
 */
public class UpResourceDownloadHelper {

    /**
     * 回传参数
     */
    public static final String RET_ARG_CODE = "result-error-code";

    /**
     * 回传参数
     */
    public static final String RET_ARG_INFO = "result-extra-info";

    /**
     * 回传参数
     */
    public static final String RET_ARG_DATA = "result-extra-data";


    /**
     * 服务资源版本号Key
     */
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";


    /**
     * 构建URL
     *
     * @param resourceInfo 描述
     * @param targetUrl    目标页面，可以为空
     * @return URL 拼接好的URL
     */
    public static String createPageUrl(UpResourceInfo resourceInfo, String targetUrl) {
        // Reads only the type and name from the info and delegates to the string overload.
        String type = resourceInfo.getType();
        String name = resourceInfo.getName();
        return createPageUrl(type, name, targetUrl);
    }

    /**
     * 构建URL
     *
     * @param type      类型
     * @param name      名称
     * @param targetUrl 目标页面，可以为空
     * @return URL 拼接好的URL
     */
    public static String createPageUrl(String type, String name, String targetUrl) {
        // type and name go into the template's %s slots without escaping. For example, type "h5"
        // and name "demo" produce the query resInfoType=h5&resInfoName=demo.
        String url = String.format(UpResourceDownloadActivity.TEMPLATE, type, name);
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            // targetUrl is Base64 URL_SAFE encoded so its own query survives inside this URL; the
            // Activity decodes it with the same flag. Default flags add a line wrap to the output,
            // so NO_WRAP keeps it on one line.
            url += "&targetUrl=" + Base64.encodeToString(targetUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
        return url;
    }

    /**
     * 直接跳转业务页面
     *
     * @param resourceInfo 资源描述
     * @param targetUrl    业务页面URL
     */
    public static void gotoPage(UpResourceInfo resourceInfo, String targetUrl) {
        String type = resourceInfo.getType();
        String name = resourceInfo.getName();
        gotoPage(type, name, targetUrl);
    }

    /**
     * 直接跳转业务页面
     *
     * @param type      应用类型
     * @param name      应用名称
     * @param targetUrl 应用跳转业务页面url
     */
    public static void gotoPage(String type, String name, String targetUrl) {
        // Navigates to the download page only when no local info exists or the info is inactive.
        // An active resource goes straight to its target.
        UpResourceType upResourceType = UpResourceType.fromText(type);
        UpResourceInfo resourceInfo = UpResourceInjection.provideManager().getLatestInfo(upResourceType, name);
        if (resourceInfo == null || !resourceInfo.isActive()) {
            String url = UpResourceDownloadHelper.createPageUrl(type, name, targetUrl);
            VirtualDomain.getInstance().goToPage(url);
        } else {
            if (UpResourceHelper.isNotBlank(targetUrl)) {
                // The target is opened as given, without the Base64 wrapping the download page
                // needs.
                VirtualDomain.getInstance().goToPage(targetUrl);
            } else {
                // With an active resource and a blank target, no navigation happens at all.
                UpResourceLog.logger().warn("The Target URL is EMPTY, cannot go to page. Abort.");
            }
        }
    }

    /**
     * 使用UpResourceInfo参数进行下载和运行
     *
     * @param resourceInfo 资源描述
     * @param listener     回调监听
     */
    public static void gotoPageForResult(UpResourceInfo resourceInfo, PageResultListener listener) {
        String type = resourceInfo.getType();
        String name = resourceInfo.getName();
        gotoPageForResult(type, name, listener);
    }

    /**
     * 使用type和name参数进行下载和运行
     *
     * @param type     应用类型
     * @param name     应用名称
     * @param listener 回调监听
     */
    public static void gotoPageForResult(String type, String name, PageResultListener listener) {
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        // Gray mode always routes through the download page, even for an installed resource.
        boolean grayMode = resourceManager.getSettings().isGrayMode();
        if (grayMode) {
            String targetUrl = null;
            // For SHADOW resources, a target is built as the lower-cased type text, "://", and the
            // name. After the download, the activity navigates there instead of returning a
            // result.
            if (UpResourceType.fromText(type) == UpResourceType.SHADOW) {
                targetUrl = type.toLowerCase(Locale.ROOT) + "://" + name;
            }
            String url = createPageUrl(type, name, targetUrl);
            VirtualDomain.getInstance().goToPageForResult(url, listener);
            return;
        }
        UpResourceType upResourceType = UpResourceType.fromText(type);
        UpResourceInfo resourceInfo = resourceManager.getLatestInfo(upResourceType, name);
        // No target is passed here, so the activity's showTargetPage falls back to hideCurrentPage
        // and the listener gets the result bundle.
        if (resourceInfo == null || !resourceInfo.isActive()) {
            String url = createPageUrl(type, name, null);
            VirtualDomain.getInstance().goToPageForResult(url, listener);
        } else {
            // An installed resource is reported synchronously with SUCCESS and the info itself. A
            // null listener is tolerated, and the upgrade check still runs.
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString(RET_ARG_CODE, UpResourceResult.ErrorCode.SUCCESS.name());
                bundle.putString(RET_ARG_INFO, "资源已安装：" + UpResourceHelper.formatTypeName(resourceInfo));
                bundle.putSerializable(RET_ARG_DATA, resourceInfo);
                listener.onPageResult(bundle);
            }
            // The check starts only after the listener has been answered. Its result and progress
            // are logged and never reported to the caller.
            checkForUpgrade(resourceInfo);
        }
    }

    /**
     * 查找更新，海内外和国内流程需要进行区分，避免重复处理
     *
     * @param resourceInfo resourceInfo
     */
    static void checkForUpgrade(UpResourceInfo resourceInfo) {
        UpResourceLog.logger().info("checkForUpgrade: {}", resourceInfo);
        if (resourceInfo == null) {
            return;
        }
        UpResourceEnv env = UpResourceInjection.getInstance().getUpResourceEnv();
        // SE Asia environments refresh the type's list. Every other value, including the CHINA
        // ones, goes through the per-resource China flow.
        switch (env) {
            case SE_ASIA:
            case SE_ASIA_GRAY:
                checkForUpgradeSeAsia(resourceInfo);
                break;
            default:
                checkForUpgradeChina(resourceInfo);
        }
    }

    /**
     * 查找更新，国内流程
     *
     * @see #checkForUpgrade(UpResourceInfo)
     * @param oldInfo 本地的资源信息
     */
    static void checkForUpgradeChina(UpResourceInfo oldInfo) {
        UpResourceLog.logger().info("checkForUpgradeChina: {}", oldInfo);
        if (oldInfo == null) {
            return;
        }
        // Picks the first listed entry whose type and name both equal the old info's values. A
        // null list or no match yields null.
        UpResourceSelector selector = infoList -> {
            if (infoList != null) {
                for (UpResourceInfo item : infoList) {
                    if (UpResourceHelper.equals(item.getType(), oldInfo.getType())
                            && UpResourceHelper.equals(item.getName(), oldInfo.getName())) {
                        return item;
                    }
                }
            }
            return null;
        };
        UpResourceType commonType = UpResourceType.fromText(oldInfo.getType());
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        // onPrompt resumes every prompt unconditionally, so any confirmation step proceeds without
        // user input. The result and progress callbacks only log.
        resourceManager.getCommonResource(commonType, oldInfo.getName(), selector, new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                UpResourceLog.logger().info("checkForUpgradeChina.onPrompt: {}", action);
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpResourceLog.logger().info("checkForUpgradeChina.onResult: {}", result);
            }
        }, (progressInfo, percentage, bandwidth) ->
                UpResourceLog.logger().info("checkForUpgradeChina.onProgressChanged: {}@{} for {}", percentage, percentage, progressInfo)
        );
    }

    /**
     * 查找更新，海外流程
     *
     * @see #checkForUpgrade(UpResourceInfo)
     * @param oldInfo 本地的资源信息
     */
    static void checkForUpgradeSeAsia(UpResourceInfo oldInfo) {
        UpResourceLog.logger().info("checkForUpgradeSeAsia: {}", oldInfo);
        if (oldInfo == null) {
            return;
        }
        UpResourceType commonType = UpResourceType.fromText(oldInfo.getType());
        // The condition has a null second argument, so the refresh covers the whole list for this
        // type rather than the single named resource.
        UpResourceCondition condition = new UpResourceCondition(commonType, null);
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        resourceManager.updateCommonResList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                UpResourceLog.logger().info("checkForUpgradeSeAsia.onResult: {}", result);
            }
        });
    }

    /**
     * 替换目标URL中指定参数的值
     *
     * @param url            target url
     * @param keyToReplace   要替换的参数key
     * @param valueToReplace 新的参数value
     * @return 结果，失败时返回原URL
     */
    public static String replaceUrlParameter(String url, String keyToReplace, String valueToReplace) {
        // An empty key or value returns the URL unchanged. appendOrReplaceQueryParameter therefore
        // cannot blank out an existing parameter.
        if (TextUtils.isEmpty(keyToReplace) || TextUtils.isEmpty(valueToReplace)) {
            return url;
        }
        Uri oldUri = null;
        try {
            oldUri = Uri.parse(url);
            Set<String> parameterNames = oldUri.getQueryParameterNames();
            // The query is rebuilt from the distinct parameter names in their original order, and
            // each key takes its first value. For example, a=1&b=2&a=3 with b replaced by 9
            // becomes a=1&b=9.
            Uri.Builder uriBuilder = oldUri.buildUpon().clearQuery();
            for (String key : parameterNames) {
                String value = key.equals(keyToReplace) ? valueToReplace : oldUri.getQueryParameter(key);
                uriBuilder.appendQueryParameter(key, value);
            }
            Uri newUri = uriBuilder.build();
            String result = newUri.toString();
            UpResourceLog.logger().info("replaceUrlParameter key=" + keyToReplace + " value=" + valueToReplace + " newUrl=" + result);
            return result;
        } catch (Exception e) {
            // Any parsing or building error is logged, and the original URL is returned.
            UpResourceLog.logger().error("replaceUrlParameter exception:" + e.getMessage());
            return url;
        }
    }

    /**
     * 判断目标URL中是否包含key参数
     *
     * @param url target url
     * @param key 要判断的参数key
     * @return true or false
     */
    public static boolean isContainsQueryParam(String url, String key) {
        boolean result = false;
        // A null or empty url or key yields false without parsing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            Uri oldUri = Uri.parse(url);
            Set<String> names = oldUri.getQueryParameterNames();
            if (names.contains(key)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 增加目标URL参数
     *
     * @param url   target url
     * @param key   url 参数key
     * @param value url 参数value
     * @return 结果
     */
    public static String appendUrlQueryParameter(String url, String key, String value) {
        Uri oldUri = Uri.parse(url);
        Uri.Builder uriBuilder = oldUri.buildUpon();
        // Appends even if the key already exists, which would duplicate it.
        // appendOrReplaceQueryParameter checks for the key first to avoid that.
        uriBuilder.appendQueryParameter(key, value);
        return uriBuilder.toString();
    }

    /**
     * 替换或添加目标URL参数
     *
     * @param url   target url
     * @param key   url 参数key
     * @param value url 参数value
     * @return 结果
     */
    public static String appendOrReplaceQueryParameter(String url, String key, String value) {
        String finalurl;
        // For example, x=1 with key y and value 2 is appended to give x=1&y=2. With key x and
        // value 5, it is replaced to give x=5.
        if (isContainsQueryParam(url, key)) {
            finalurl = replaceUrlParameter(url, key, value);
        } else {
            finalurl = appendUrlQueryParameter(url, key, value);
        }
        UpResourceLog.logger().info("appendOrReplaceQueryParameter final url:" + finalurl);
        return finalurl;
    }

}
