/*
 * Adapts the memory-string write to H5 events, taking the entry's name from "key" and its text
 * from "value".
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.PutMemoryString;

public class NebulaPutMemoryString extends PutMemoryString<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "key");
    }

    @Override
    protected Object getValue(H5Event event) {
        // Unlike the persistent writes, this uses optString and declares no exception for a
        // missing value.
        return NebulaHelper.optString(event.getParam(), "value");
    }
}
