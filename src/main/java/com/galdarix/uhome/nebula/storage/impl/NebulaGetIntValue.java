/*
 * Adapts the int read action to H5 events: "storageName" is the key and "storageValue" is the
 * fallback.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetIntValue;

public class NebulaGetIntValue extends GetIntValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected int getDefaultValue(H5Event event) {
        // An absent "storageValue" makes the fallback 0, so a read of a missing key with no
        // fallback yields 0.
        return NebulaHelper.optInteger(event.getParam(), "storageValue", 0);
    }
}
