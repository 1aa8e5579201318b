/*
 * Adapts the shared track-with-variable action to Nebula H5 events. The event id and the
 * "variable" object are both read from the event's parameters, and null is passed as the page URL.
 */
package com.galdarix.uhome.nebula.trace.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.trace.action.GrowIoTrackEventWithVariable;

import org.json.JSONObject;

public class GrowIoTrackWithVariableNebulaEvent extends GrowIoTrackEventWithVariable<H5Event, H5BridgeContext> {
    @Override
    protected String getEventId(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "eventId");
    }

    @Override
    protected JSONObject getVariable(H5Event h5Event) {
        // The "variable" parameter is turned into the org.json JSONObject that the base class's
        // signature needs.
        return NebulaHelper.convertOrgJsonObject(NebulaHelper.optJsonObject(h5Event.getParam(), "variable"));
    }

    @Override
    protected String getPageUrl(H5Event h5Event) {
        //不使用页面url进行埋点
        return null;
    }

}
