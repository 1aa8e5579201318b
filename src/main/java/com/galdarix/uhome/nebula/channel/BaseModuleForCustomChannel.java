/*
 * Base for H5 plugins that need the page behind their events. interceptEvent stores each event's
 * page and returns false, so events are not taken over here, and onRelease drops that page
 * reference.
 */
package com.galdarix.uhome.nebula.channel;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

public abstract class BaseModuleForCustomChannel extends H5SimplePlugin {

    protected H5Page h5Page;

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        h5Page = event.getH5page();
        return false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        h5Page = null;
    }

}
