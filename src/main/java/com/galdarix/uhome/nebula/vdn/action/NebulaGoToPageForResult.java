/*
 * Matches the plain go-to-page adapter but for the action that expects a result back; the target
 * URL comes from the event's "url" parameter.
 */
package com.galdarix.uhome.nebula.vdn.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.vdn.action.GoToPageForResult;

public class NebulaGoToPageForResult extends GoToPageForResult<H5Event, H5Event> {
    @Override
    public String getPageUrl(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "url");
    }
}
