/*
 * Adapts the shared RequestPermission action to Nebula H5 events, supplying the event's activity,
 * the requested permission names and an "immediate" flag from the page.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.RequestPermission;

public class NebulaRequestPermission extends RequestPermission<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaRequestPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return this.activity;
    }

    @Override
    protected String[] getPermissions(H5Event event) {
        // Permission names come from the "permissions" JSON array in the event parameters.
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }

    @Override
    protected boolean isNeedRequestNow(H5Event event) {
        // Defaults to false when the key is missing; for example, {"permissions":[...]} with no
        // "immediate" key yields false.
        return NebulaHelper.optBoolean(event.getParam(), "immediate", false);
    }
}
