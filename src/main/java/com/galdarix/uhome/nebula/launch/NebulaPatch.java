/*
 * Turns links that use the mpaas scheme into a download-page address when the package they name
 * has no active local copy, or when its newest record reports isExpiresIn. isNeedPatch decides
 * this from the latest MPAAS record found by the link's host. Along the way it may start a
 * background upgrade check for an installed package. patch then rewrites the page URI to the
 * download page and moves the page to the VDNS stage. The page carries the package name and a
 * Base64-encoded copy of the original address.
 */
package com.galdarix.uhome.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.util.List;

public class NebulaPatch implements LogicPatch {

    /**
     * Compared without case against the page URI's scheme; any other scheme is never patched.
     */
    private static final String SCHEME_TRIGGER = "mpaas";         // 拦截跳转协议

    public static final String NAME = NebulaPatch.class.getSimpleName();
    private static final int PRIORITY = 1;

    /**
     * May be null; findLatestByName then finds nothing, so every mpaas link is patched.
     */
    private final UpResourceManager resourceManager;   // 资源管理器

    public NebulaPatch(UpResourceManager manager) {
        this.resourceManager = manager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme(); // mpaas:// 跳转协议
        String host = page.getUri().getHost();
        UpResourceInfo resourceInfo = findLatestByName(host);
        // A null record counts as not installed.
        boolean resourceInstalled = (resourceInfo != null && resourceInfo.isActive());
        // True when no record exists or the record reports isExpiresIn. With no record the return
        // value reduces to the scheme check alone.
        boolean resourceExist = (resourceInfo == null || resourceInfo.isExpiresIn());
        NebulaLog.logger().info("NebulaPatch resourceInstalled={},isExpiresIn={}", resourceInstalled, resourceExist);
        // The upgrade check runs whatever the scheme is, but only for an active record. It is
        // skipped when the original URL marks the resource as a device resource.
        if (resourceInstalled && isNeedCheckUpdate(page.getOriginUrl())) {
            checkForUpgrade(resourceManager, resourceInfo);
        }
        return SCHEME_TRIGGER.equalsIgnoreCase(scheme) && (!resourceInstalled || resourceExist);
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // 这里需要把 mpaas://resPkgName 解析成资源下载页地址 download.html?resInfoType=xxx&resInfoName=xxx&targetUrl=xxx
        String resPkgName = page.getUri().getHost();
        // The targetUrl from the mpaas link is carried onto the original URL before that whole URL
        // is encoded.
        String value = page.getUri().getQueryAttribute("targetUrl");
        String targetUrl = addTranseformParameter(page.getOriginUrl(), value);
        PageUri uri = PageUri.create(createPageUrl(UpResourceType.MPAAS.getText(), resPkgName, targetUrl));
        page.getUri().set(uri);
        // Returning true after moving the page to VDNS reports the page as handled.
        page.moveToStage(Stage.VDNS);
        NebulaLog.logger().info("NebulaPatch patch page={}", page.getUri().toString());
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
    }

    // 在原地址上追加 targetUrl 参数
    private String addTranseformParameter(String url, String targetUrl) {
        // An empty or null targetUrl leaves the original URL unchanged apart from re-serialisation
        // by the builder.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(targetUrl)) {
            builder.appendQueryParameter("targetUrl", targetUrl);
        }
        String transeformUrl = builder.toString();
        NebulaLog.logger().info("NebulaPatch transeformUrl url={}", transeformUrl);
        return transeformUrl;
    }

    // 是否需要检查更新
    private boolean isNeedCheckUpdate(String originUrl) {
        NebulaLog.logger().info("NebulaPatch isNeedCheckUpdate url={}", originUrl);
        // Only a value of exactly "1" suppresses the check; any other result, including null,
        // allows it.
        return !"1".equals(NebulaHelper.getUrlParams(originUrl, "isDeviceResource"));
    }

    // 创建 URL
    private static String createPageUrl(String resInfoType, String resInfoName, String targetUrl) {
        final String PAGE_URL_FORMAT = "http://uplus.galdarix.com/uplusapp/UpResource/download.html?resInfoType=%s&resInfoName=%s";
        String url = String.format(PAGE_URL_FORMAT, resInfoType, resInfoName);
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            // Example: a targetUrl of "ab" encodes to Base64 "YWI=", and Uri.encode turns that
            // into "YWI%3D". The bytes come from the platform default charset.
            url += "&targetUrl=" + Uri.encode(Base64.encodeToString(targetUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        }
        return url;
    }

    // 查找最新资源信息
    private UpResourceInfo findLatestByName(String resPkgName) {
        // Returns null while the database is being cleaned, so callers treat the package as not
        // installed instead of querying mid-clean.
        if (resourceManager == null || resourceManager.isCleaning()) {
            NebulaLog.logger().warn("UpResource is not exists, or cleaning DB. Cannot search database at this time. name='{}'", resPkgName);
            return null;
        }

        if (UpResourceHelper.isBlank(resPkgName)) {
            NebulaLog.logger().warn("Cannot find ResPkgName in name='{}'", resPkgName);
            return null;
        }
        return resourceManager.getLatestInfo(UpResourceType.MPAAS, resPkgName);
    }

    /**
     * 查询更新
     */
    @Deprecated
    public static void checkForUpgrade(UpResourceManager resourceManager, final UpResourceInfo info) {
        // Static, so it takes the manager explicitly rather than using the instance field.
        NebulaLog.logger().info("checkForUpgrade: {}", info);
        if (resourceManager == null || info == null) {
            return;
        }
        // Picks the first listed entry whose type and name both match the installed record, or
        // null if none match.
        UpResourceSelector selector = new UpResourceSelector() {
            public UpResourceInfo select(List<UpResourceInfo> list) {
                if (list != null) {
                    for (UpResourceInfo inf : list) {
                        if (UpResourceHelper.equals(inf.getType(), info.getType())
                                && UpResourceHelper.equals(inf.getName(), info.getName())) {
                            return inf;
                        }
                    }
                }
                return null;
            }
        };
        UpResourceCallback<UpResourceInfo> callback = new UpResourceCallback<UpResourceInfo>() {
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                NebulaLog.logger().info("checkForUpgrade.onPrompt: {}", action);
                // Every prompt is resumed at once, so the update goes ahead without waiting on the
                // user. Results are only logged.
                action.resume();
            }

            public void onResult( UpResourceResult<UpResourceInfo> result) {
                NebulaLog.logger().info("checkForUpgrade.onResult: {}", result);
            }
        };
        // The record's type text is mapped back to an UpResourceType before the lookup by type and
        // name.
        final UpResourceType type = UpResourceType.fromText(info.getType());
        final String name = info.getName();
        resourceManager.getCommonResource(type, name, selector, callback,
                (progressInfo, s, i) -> NebulaLog.logger().info("checkForUpgrade.onProgressChanged: {}@{} for {}", s, s, progressInfo));
    }
}
