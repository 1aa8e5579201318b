/*
 * Replaces a page's address with a device control URL chosen by its model parameter. A page
 * qualifies only when its scheme, host, port and path equal the trigger constants and the model
 * parameter is non-empty; patch then looks the model up in the provider's map. It returns true
 * only when the address was replaced, so otherwise lower-priority patches still run, and it never
 * changes the stage.
 */
package com.galdarix.uhome.vdn.autopatch;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.Map;

/**
 * 指定设备的设备控制页面会根据Model的不同而改变其url路径。
 * <p>此类的作用就是给某一型号的设备指定其设备控制页面的url路径。
 * <p>设备控制页面的传值规则是：
 * <p>url后面带一个名为Model的参数，参数值为设备的Model
 * <p>因为这个动作是通过url完成的，所以这里是采用自动配置的方式实现的。
 */

public class DevicePagePatch implements LogicPatch {

    public static final String NAME = "DevicePagePatch";
    /**
     * Runs after NetworkPatch but before AddressLinkTranslatePatch (11) and UserAuthPatch (10).
     */
    private static final int PRIORITY = 20;
    private static final String SCHEME_TRIGGER = "http";
    private static final String HOST_TRIGGER = "uhome.haier.net";
    private static final int PORT_TRIGGER = 7900;
    private static final String PATH_TRIGGER = "/device/model";
    private static final String PARAM_TRIGGER = "model";

    /**
     * Without a provider the patch never triggers.
     */
    private DeviceModelToUrlMapProvider provider;

    public DeviceModelToUrlMapProvider getDeviceModelToUrlMapProvider() {
        return provider;
    }

    public void setDeviceModelToUrlMapProvider(DeviceModelToUrlMapProvider provider) {
        this.provider = provider;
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
        if (provider == null) {
            VdnLog.logger().error("DevicePagePatch.isNeedPatch() : DeviceModelToUrlMapProvider is null !");
            return false;
        }
        PageUri pageUri = page.getUri();
        // All five must hold, e.g. scheme http, port exactly 7900, path /device/model and a
        // non-empty model value.
        return SCHEME_TRIGGER.equals(pageUri.getScheme())
                && HOST_TRIGGER.equals(pageUri.getHost())
                && PORT_TRIGGER == pageUri.getPort()
                && PATH_TRIGGER.equals(pageUri.getPath())
                && Utils.isNotEmptyString(pageUri.getQueryAttribute(PARAM_TRIGGER));
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // A BadUrlException is printed and reported as false; other exceptions propagate to
        // AutoPatcher.
        try {
            return tryPatchDevicePageUrl(page);
        } catch (BadUrlException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean tryPatchDevicePageUrl(Page page) throws BadUrlException {
        if (provider == null) {
            VdnLog.logger().error("DevicePagePatch.patch() : DeviceModelToUrlMapProvider is null !");
            return false;
        }
        // The map is fetched on every call, so the provider may change it between pages.
        Map<String, String> deviceModelToUrlMap = provider.getDeviceModelToUrlMap();
        if (deviceModelToUrlMap == null || deviceModelToUrlMap.isEmpty()) {
            VdnLog.logger().error("DevicePagePatch.patch() : DeviceModelToUrlMap is empty !");
            return false;
        }
        PageUri pageUri = page.getUri();
        String model = pageUri.getQueryAttribute(PARAM_TRIGGER);
        // A model with no entry gives null, which ends in false.
        String devicePageUrl = deviceModelToUrlMap.get(model);
        VdnLog.logger().info("DevicePagePatch.patch() : devicePageUrl = {}", devicePageUrl);
        if (Utils.isEmptyString(devicePageUrl)) {
            VdnLog.logger().error("DevicePagePatch.patch() : can not find devicePageUrl for {}", model);
            return false;
        }
        PageUri newPageUri = PageUri.create(devicePageUrl);
        pageUri.set(newPageUri);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
    }
}
