/*
 * Adapts the float read action to H5 events: "storageName" is the key and "storageValue" the
 * fallback, read as a double.
 */
package com.galdarix.uhome.nebula.storage.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.action.GetFloatValue;

import java.math.BigDecimal;

public class NebulaGetFloatValue extends GetFloatValue<H5Event, H5BridgeContext> {

    @Override
    protected String getKey(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "storageName");
    }

    @Override
    protected float getDefaultValue(H5Event event) {
        // BigDecimal holds the double's exact binary value, and floatValue rounds it to the
        // nearest float, so 0.1 gives 0.1f; a NaN or infinite value makes the constructor throw
        // NumberFormatException.
        double value = NebulaHelper.optDouble(event.getParam(), "storageValue");
        return new BigDecimal(value).floatValue();
    }
}
