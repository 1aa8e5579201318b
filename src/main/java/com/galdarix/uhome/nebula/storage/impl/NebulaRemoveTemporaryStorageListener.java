/*
 * Adapts the listener-removal action to H5 events by reading the watched key from "key" and the
 * listener's identifier from "flag".
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.UnregisterDataChangeListener;

public class NebulaRemoveTemporaryStorageListener extends UnregisterDataChangeListener<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "key");
    }

    @Override
    protected String getUnid(H5Event event) {
        // This must match the "flag" given when the listener was added, or the intended listener
        // is not identified.
        return NebulaHelper.optString(event.getParam(), "flag");
    }
}
