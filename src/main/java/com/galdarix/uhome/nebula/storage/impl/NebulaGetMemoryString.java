/*
 * Adapts the memory-string read to H5 events, using "key" for the entry and "value" as the
 * fallback string.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetMemoryString;

public class NebulaGetMemoryString extends GetMemoryString<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        // Memory strings use "key"/"value" rather than the "storageName"/"storageValue" pair used
        // by persistent storage.
        return NebulaHelper.optString(event.getParam(), "key");
    }

    @Override
    protected String getDefaultValue(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "value");
    }
}
