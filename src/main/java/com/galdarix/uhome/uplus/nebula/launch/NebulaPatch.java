/*
 * Acts as a VDN logic patch for Nebula pages whose resource is not yet installed. isNeedPatch
 * looks the resource up by the URI host and serverResourceVersion. As a side effect it starts a
 * background upgrade check for an active resource unless the URL marks it as a device resource. It
 * answers true only for the "mpaas" scheme with no active resource. patch then rewrites the page
 * URI to a resource download page that carries the type, the name and a Base64-encoded target URL,
 * and moves the page to the VDNS stage.
 */
package com.galdarix.uhome.uplus.nebula.launch;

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

public class NebulaPatch implements LogicPatch {

    private static final String SCHEME_TRIGGER = "mpaas";
    /**
     * Public so NebulaLauncher reads the same query attribute when it resolves the resource
     * version.
     */
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";
    private static final int PRIORITY = 1;

    private final UpResourceManager resourceManager;

    public static final String NAME = "NebulaPatch";

    public NebulaPatch(UpResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme();
        String innerResource = page.getUri().getHost();
        String serverVersion = page.getUri().getQueryAttribute(KEY_SERVER_RESOURCE_VERSION);
        UpResourceInfo resourceInfo = NebulaUtils.findResourceInfo(innerResource, serverVersion);
        NebulaLog.logger().info("NebulaPatch origin url= {}", page.getOriginUrl());
        boolean isInstalled = resourceInfo != null && resourceInfo.isActive();
        NebulaLog.logger().info("NebulaPatch resource isInstalled={},info={}", isInstalled, resourceInfo);
        if (isInstalled && isNeedCheckUpdate(page.getOriginUrl())) {
            checkForUpgrade(resourceManager, resourceInfo);
        }
        return SCHEME_TRIGGER.equalsIgnoreCase(scheme) && !isInstalled;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        String host = page.getUri().getHost();
        PageUri pageUri = PageUri.create(createPageUrl(UpResourceType.MPAAS.getText(), host, addTranseformParameter(page.getOriginUrl(), page.getUri().getQueryAttribute("targetUrl"))));
        page.getUri().set(pageUri);
        page.moveToStage(Stage.VDNS);
        NebulaLog.logger().info("NebulaPatch patch page={}", page.getUri().toString());
        return true;
    }

    /**
     * appendQueryParameter adds a new targetUrl entry and does not replace one already in the
     * origin URL; an empty targetUrl returns the origin URL rebuilt unchanged.
     */
    private String addTranseformParameter(String originUrl, String targetUrl) {
        Uri uri = Uri.parse(originUrl);
        Uri.Builder builder = uri.buildUpon();
        if (!TextUtils.isEmpty(targetUrl)) {
            builder.appendQueryParameter("targetUrl", targetUrl);
        }
        String transeformUrl = builder.toString();
        NebulaLog.logger().info("NebulaPatch transeformUrl url={}", transeformUrl);
        return transeformUrl;
    }

    private boolean isNeedCheckUpdate(String url) {
        NebulaLog.logger().info("NebulaPatch isNeedCheckUpdate url={}", url);
        // Only the exact value "1" for isDeviceResource skips the upgrade check.
        return !"1".equals(NebulaHelper.getUrlParams(url, "isDeviceResource"));
    }

    private static String createPageUrl(String resMode, String resName, String targetUrl) {
        // Type and name go into the query through String.format without URL encoding; the target
        // URL is appended only when it is not blank.
        String url = String.format("http://app.example/uplusapp/UpResource/download.html?resInfoType=%s&resInfoName=%s", resMode, resName);
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            // URL_SAFE avoids '+' and '/' inside the query, NO_WRAP keeps it on one line and the
            // padding is URL-escaped. getBytes() uses the platform
            // charset.
            url += "&targetUrl=" + Uri.encode(Base64.encodeToString(targetUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        }
        return url;
    }

    /**
     * Returns at once when the manager or the resource is null. The selector picks the first
     * offered resource whose type and name both equal the installed one, or null when none match.
     */
    public static void checkForUpgrade(UpResourceManager resourceManager, UpResourceInfo resourceInfo) {
        NebulaLog.logger().info("checkForUpgrade: {}", resourceInfo);
        if (resourceManager == null || resourceInfo == null) {
            return;
        }
        UpResourceSelector selector = resources -> {
            if (resources != null) {
                for (UpResourceInfo resource : resources) {
                    if (UpResourceHelper.equals(resource.getType(), resourceInfo.getType())
                            && UpResourceHelper.equals(resource.getName(), resourceInfo.getName())) {
                        return resource;
                    }
                }
            }
            return null;
        };
        UpResourceCallback callback = new UpResourceCallback() {

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                NebulaLog.logger().info("checkForUpgrade.onPrompt: {}", action);
                // Any prompt is resumed straight away, so the upgrade goes ahead without waiting
                // for the user.
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                NebulaLog.logger().info("checkForUpgrade.onResult: {}", result);
            }
        };
        // The stored type text is converted back to the enum the manager expects; progress is only
        // logged.
        UpResourceType resourceType = UpResourceType.fromText(resourceInfo.getType());
        resourceManager.getCommonResource(
                resourceType,
                resourceInfo.getName(),
                selector,
                callback,
                (resource, progressType, progress) -> NebulaLog.logger().info("checkForUpgrade.onProgressChanged: {}@{} for {}", progressType, progress, resource));
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public void removeTrigger(Page page) {

    }
}
