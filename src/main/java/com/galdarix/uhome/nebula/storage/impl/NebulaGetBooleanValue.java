/*
 * Adapts the boolean read action to H5 events: "storageName" gives the key and "storageValue" the
 * fallback value.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetBooleanValue;

public class NebulaGetBooleanValue extends GetBooleanValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected boolean getDefaultValue(H5Event event) {
        // If "storageValue" is absent, false is passed as the fallback, so the read still yields a
        // boolean.
        return NebulaHelper.optBoolean(event.getParam(), "storageValue", false);
    }
}
