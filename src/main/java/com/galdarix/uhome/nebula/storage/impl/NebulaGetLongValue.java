/*
 * Adapts the long read action to H5 events: "storageName" gives the key and "storageValue" the
 * fallback value.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetLongValue;

public class NebulaGetLongValue extends GetLongValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected long getDefaultValue(H5Event event) {
        // No explicit default is passed, so a missing "storageValue" gets whatever optLong yields.
        return NebulaHelper.optLong(event.getParam(), "storageValue");
    }
}
