/*
 * Adapts the string sub-node query to H5 events, taking the parent node's name from the
 * "storageName" parameter.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetStringSubNodes;

/**
 * Like the boolean query, it takes no "orderedType", unlike the numeric sub-node queries.
 */
public class NebulaGetStringSubNodes extends GetStringSubNodes<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }
}
