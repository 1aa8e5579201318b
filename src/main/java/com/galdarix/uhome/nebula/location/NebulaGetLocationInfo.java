/*
 * Adapts the shared location action to H5 bridge events. UpLocationModule injects a GPS-settings
 * proxy through the setter, and the overridden getUpGpsSettingsProxy returns it. needRequestNow
 * decides from the event parameters whether to request at once.
 */
package com.galdarix.uhome.nebula.location;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugins.location.action.GetLocationInfo;

public class NebulaGetLocationInfo extends GetLocationInfo<H5Event, H5BridgeContext> {

    private UpGpsSettingsProxy upGpsSettingsProxy;

    public void setUpGpsSettingsProxy(UpGpsSettingsProxy proxy) {
        upGpsSettingsProxy = proxy;
    }

    @Override
    protected UpGpsSettingsProxy getUpGpsSettingsProxy() {
        return upGpsSettingsProxy;
    }

    @Override
    protected boolean needRequestNow(H5Event event) {
        final JSONObject param = event.getParam();
        // True is passed as the fallback, so a request without an "immediate" key asks for a
        // location right away.
        return NebulaHelper.optBoolean(param, "immediate", true);
    }
}
