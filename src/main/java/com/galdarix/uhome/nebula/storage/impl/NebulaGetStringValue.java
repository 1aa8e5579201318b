/*
 * Adapts the string read action to H5 events: "storageName" gives the key and "storageValue" the
 * fallback string.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetStringValue;

public class NebulaGetStringValue extends GetStringValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected String getDefaultValue(H5Event event) {
        // The fallback is read with optString, the same helper used for the key.
        return NebulaHelper.optString(event.getParam(), "storageValue");
    }
}
