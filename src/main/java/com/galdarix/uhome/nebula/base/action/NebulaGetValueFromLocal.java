/*
 * Supplies the inherited local-storage read with its lookup key, taken from the "key" field of the
 * H5 event's parameters.
 */
package com.galdarix.uhome.nebula.base.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.action.GetValueFromLocal;

/**
 * desc   : 根据key从本地读取数据
 */
public class NebulaGetValueFromLocal extends GetValueFromLocal<H5Event, H5Event> {
    @Override
    protected String getKey(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "key");
    }
}
