/*
 * Adapts the shared track action to Nebula H5 events. The event id comes from the event's
 * "eventId" parameter, and null is passed as the page URL.
 */
package com.galdarix.uhome.nebula.trace.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.trace.action.GrowIoTrackEvent;

public class GrowIoTrackNebulaEvent extends GrowIoTrackEvent<H5Event, H5BridgeContext> {
    @Override
    public String getEventId(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "eventId");
    }

    @Override
    protected String getPageUrl(H5Event h5Event) {
        //不使用页面url进行埋点
        return null;
    }

}
