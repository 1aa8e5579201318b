/*
 * Adapts the int sub-node query to H5 events, reading the parent node's name and an ordering code
 * from the event parameters.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetIntSubNodes;

public class NebulaGetIntSubNodes extends GetIntSubNodes<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected int getOrdertype(H5Event event) {
        // The ordering code is passed through as given, with 0 when "orderedType" is missing.
        return NebulaHelper.optInteger(event.getParam(), "orderedType", 0);
    }
}
