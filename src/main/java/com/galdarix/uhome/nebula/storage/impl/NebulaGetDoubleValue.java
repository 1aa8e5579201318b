/*
 * Adapts the double read action to H5 events: "storageName" is the key and "storageValue" is the
 * fallback value.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetDoubleValue;

public class NebulaGetDoubleValue extends GetDoubleValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected double getDefaultValue(H5Event event) {
        // Unlike the int and boolean reads, no explicit fallback is given here, so whatever
        // optDouble yields for a missing value is used.
        return NebulaHelper.optDouble(event.getParam(), "storageValue");
    }
}
