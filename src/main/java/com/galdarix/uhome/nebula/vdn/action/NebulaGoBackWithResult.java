/*
 * Adapts the go-back-with-result action to Nebula events by reading the value to return from the
 * "result" key of the event's parameters.
 */
package com.galdarix.uhome.nebula.vdn.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.vdn.action.GoBackWithResult;

public class NebulaGoBackWithResult extends GoBackWithResult<H5Event, H5Event> {
    @Override
    public String getResultFromHtml(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "result");
    }
}
