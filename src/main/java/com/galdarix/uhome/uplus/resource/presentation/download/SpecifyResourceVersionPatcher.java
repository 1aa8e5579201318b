/*
 * Intercepts navigation to mpaas resource pages that name no serverResourceVersion and settles
 * which version to load. isNeedPatch selects those pages; patch gathers candidates through
 * getUpResourceInfoList, then goToNextPage either rewrites the page URL with the single version
 * found or, when several remain, points the page at a version-picker URL carrying the
 * Base64-encoded original URL as targetUrl. In both cases the page's URI is replaced in place and
 * the page is moved to the VDNS stage. The static lookup is also called by the picker activity,
 * which later adds the chosen version and navigates again.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.IllegalStageException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.util.ArrayList;
import java.util.List;

public class SpecifyResourceVersionPatcher implements LogicPatch {

    public static final String TAG = SpecifyResourceVersionPatcher.class.getSimpleName();

    private static SpecifyResourceVersionPatcher resourceVersionPatcher;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static SpecifyResourceVersionPatcher getInstance() {
        if (resourceVersionPatcher == null) {
            resourceVersionPatcher = new SpecifyResourceVersionPatcher();
        }

        return resourceVersionPatcher;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        PageUri pageUri = page.getUri();
        // After patch the page either carries serverResourceVersion or points at the picker's http
        // URL, so neither result matches this test again.
        boolean isMpaasScheme = MPAAS_SCHEME.equals(pageUri.getScheme());
        boolean isContainSpecifyResourceVersionParam = pageUri.containQueryAttribute("serverResourceVersion");
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher is need patch page=" + page);
        return isMpaasScheme && !isContainSpecifyResourceVersionParam;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        PageUri pageUri = page.getUri();
        String originUrl = pageUri.getOriginUrl();
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher OriginUrl=" + originUrl);

        // Comparing against the literal makes a missing attribute read as false.
        boolean isDeviceResource = "1".equals(pageUri.getQueryAttribute(IS_DEVICE_RESOURCE));
        List<UpResourceInfo> infoList = getUpResourceInfoList(originUrl,
                UpResourceType.fromText(pageUri.getScheme()),
                pageUri.getHost(),
                isDeviceResource);
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher infoList=" + infoList);

        goToNextPage(page, infoList);
        return true;
    }

    /**
     * Example: an origin URL without targetUrl but with a non-empty incoming targetUrl gets that
     * value added first, so it travels on through the picker; the whole URL is then URL-safe
     * Base64 without line breaks so it fits in one query value.
     */
    private String convertTargetUrl(String originUrl, String originTargetUrl) {
        if (!UpResourceDownloadHelper.isContainsQueryParam(originUrl, PARAM_TARGET_URL)
                && !TextUtils.isEmpty(originTargetUrl)) {
            originUrl = UpResourceDownloadHelper.appendUrlQueryParameter(originUrl, PARAM_TARGET_URL, originTargetUrl);
        }
        String targetUrl = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher convertTargetUrl url={}", targetUrl);
        return targetUrl;
    }

    private void goToNextPage(Page page, List<UpResourceInfo> infoList) throws BadUrlException, IllegalStageException {
        String originUrl = page.getUri().getOriginUrl();
        String originTargetUrl = page.getUri().getQueryAttribute(PARAM_TARGET_URL);
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher originTargetUrl=" + originTargetUrl);

        String url;
        // Zero or one candidate needs no choice: null or empty lists give an empty
        // serverResourceVersion, one entry gives its version, and the same mpaas URL is loaded
        // again with it.
        if (infoList == null || infoList.size() <= 1) {
            url = UpResourceDownloadHelper.appendUrlQueryParameter(originUrl, "serverResourceVersion",
                    infoList == null || infoList.size() != 1 ? "" : infoList.get(0).getVersion());
        } else {
            // With several candidates the encoded origin URL replaces originTargetUrl and becomes
            // the picker page's targetUrl, which SpecifyResourceVersionActivity decodes.
            originTargetUrl = convertTargetUrl(originUrl, originTargetUrl);
            url = SPECIFY_RESOURCE_VERSION;
        }

        UpResourceLog.logger().info("SpecifyResourceVersionPatcher goToNextPage url:" + url + "  final target url =" + originTargetUrl);
        // The page's own URI is rewritten in place instead of a new page being created, and moving
        // it to VDNS has navigation continue from that stage with the new URL.
        PageUri newPageUri = PageUri.create(url);
        PageUri pageUri = page.getUri();
        pageUri.setOriginPageInfo(url);
        pageUri.set(newPageUri);

        pageUri.addQueryAttribute(PARAM_TARGET_URL, originTargetUrl);
        page.moveToStage(Stage.VDNS);
        UpResourceLog.logger().info("SpecifyResourceVersionPatcher origin url=" + page.getOriginUrl());
    }

    /**
     * Shared by patch and the picker activity so both see the same list. Device resources are
     * searched by the origin URL's model, typeid, prodNo, deviceType and deviceNetType attributes,
     * falling back to a name search when nothing matches; a parse or search failure leaves the
     * list null.
     */
    public static List<UpResourceInfo> getUpResourceInfoList(String originUrl, UpResourceType resourceType,
                                                             String resourceName, boolean isDeviceResource) {
        List<UpResourceInfo> infoList = null;
        if (isDeviceResource) {
            try {
                PageUri originPageUri = PageUri.create(originUrl);
                String model = originPageUri.getQueryAttribute(MODEL);
                String typeId = originPageUri.getQueryAttribute(TYPE_ID);
                String productNo = originPageUri.getQueryAttribute(PRODUCT_NO);
                String deviceTypeCode = originPageUri.getQueryAttribute(DEVICE_TYPE_CODE);
                String deviceNetType = originPageUri.getQueryAttribute(DEVICE_NET_TYPE);
                UpResourceCondition.DeviceCondition condition = new UpResourceCondition.
                        DeviceCondition(UpResourceType.MPAAS, model, typeId, productNo, deviceTypeCode, deviceNetType);

                infoList = UpResourceInjection.provideManager().searchDeviceResList(condition);
                if (infoList == null || infoList.isEmpty()) {
                    infoList = UpResourceInjection.provideManager().searchNormalResList(resourceType, resourceName);
                }
            } catch (Exception e) {
                UpResourceLog.logger().error("SpecifyResourceVersionPatcher Exception=" + e.getMessage());
            }
        } else {
            infoList = UpResourceInjection.provideManager().searchNormalResList(resourceType, resourceName);
        }

        return filterResource(infoList, resourceName);
    }

    /**
     * Drops preset entries. Unless test data is enabled, more than one remaining entry collapses
     * to the latest MPAAS info for the name, e.g. three non-preset versions become one, so the
     * picker appears only with test data on. Null in gives null out.
     */
    private static List<UpResourceInfo> filterResource(List<UpResourceInfo> infoList, String resourceName) {
        if (infoList == null) {
            return null;
        }

        List<UpResourceInfo> resourceList = new ArrayList<>();
        for (UpResourceInfo info : infoList) {
            if (info.isPreset()) {
                continue;
            }

            resourceList.add(info);
        }

        if (resourceList.size() > 1 && !UpResourceInjection.isTestDataEnabled()) {
            UpResourceInfo upResourceInfo = UpResourceInjection.provideManager().
                    getLatestInfo(UpResourceType.MPAAS, resourceName);
            resourceList.clear();
            resourceList.add(upResourceInfo);
        }

        return resourceList;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public void removeTrigger(Page page) {
    }

    public static final String PARAM_TARGET_URL = "targetUrl";
    public static final String MPAAS_SCHEME = "mpaas";
    public static final String IS_DEVICE_RESOURCE = "isDeviceResource"; // 是否查询设备包

    public static final String SPECIFY_RESOURCE_VERSION = "http://app.example/app/UpResource/specifyResourceVersion.html?";

    /**
     * Returned by getPriority to order this patch among other logic patches.
     */
    private static final int PRIORITY = 9;

    public static final String DEVICE_RESOURCE = "1"; // 是否查询设备包(通过垂直链接进行查询设备包)
    public static final String MODEL = "model";
    public static final String PRODUCT_NO = "prodNo";
    public static final String DEVICE_NET_TYPE = "deviceNetType";
    public static final String DEVICE_TYPE_CODE = "deviceType";
    public static final String TYPE_ID = "typeid";

}
