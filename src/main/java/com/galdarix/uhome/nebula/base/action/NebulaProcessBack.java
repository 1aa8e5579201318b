/*
 * Adapts the back-handling action to Nebula: the flag comes from the event's "process" parameter,
 * defaulting to false, and the proxy handed to the base class only logs that flag.
 */
package com.galdarix.uhome.nebula.base.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.UpProcessBackProxy;
import com.galdarix.uhome.uplus.plugins.system.action.ProcessBack;

/**
 * desc   : 处理返回处理
 */
public class NebulaProcessBack extends ProcessBack<H5Event, H5Event> {


    @Override
    protected UpProcessBackProxy getUpProcessBackProxy() {
        // A new anonymous proxy is created on each call; it takes no further action beyond
        // logging.
        return new UpProcessBackProxy() {
            @Override
            public void processBack(boolean process) {
                NebulaLog.logger().info("NebulaProcessBack: process: {}", process);
            }
        };
    }

    @Override
    public boolean getProcess(H5Event h5Event) {
        return NebulaHelper.optBoolean(h5Event.getParam(), "process", false);
    }

}
