/*
 * Adapts the float write action to H5 events, reading the key from "storageName" and the value
 * from "storageValue".
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.PutFloatValue;

public class NebulaPutFloatValue extends PutFloatValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected Object getValue(H5Event event) throws Exception {
        // getFloat narrows the JSON number to a float; a missing value returns null, and unboxing
        // it throws an exception.
        return event.getParam().getFloat("storageValue").floatValue();
    }
}
