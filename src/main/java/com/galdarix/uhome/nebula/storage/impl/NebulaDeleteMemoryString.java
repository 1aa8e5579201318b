/*
 * Adapts the memory-string delete action to H5 events, taking the key to delete from the "key"
 * parameter.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.DeleteMemoryString;

public class NebulaDeleteMemoryString extends DeleteMemoryString<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        // Memory-string actions use "key", while persistent storage actions use "storageName".
        return NebulaHelper.optString(event.getParam(), "key");
    }
}
