/*
 * Feeds the inherited local-storage write a key and a value, read from the "key" and "value"
 * fields of the H5 event's parameters.
 */
package com.galdarix.uhome.nebula.base.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.action.SaveValueToLocal;

/**
 * desc   : 根据key保存到本地
 */
public class NebulaSaveValueToLocal extends SaveValueToLocal<H5Event, H5Event> {

    @Override
    protected String getKey(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "key");
    }

    @Override
    protected String getValue(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "value");
    }
}
