/*
 * Adapts the string write action to H5 events, reading the key from "storageName" and the value
 * from "storageValue".
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.PutStringValue;

public class NebulaPutStringValue extends PutStringValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected Object getValue(H5Event event) throws Exception {
        // fastjson's getString returns null when the value is absent and the value's toString
        // otherwise, so the number 5 is stored as "5".
        return event.getParam().getString("storageValue");
    }
}
