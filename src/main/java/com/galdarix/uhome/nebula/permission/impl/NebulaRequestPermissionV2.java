/*
 * Adapts the V2 request action to Nebula H5 events. It reads parameters exactly as
 * NebulaRequestPermission does: the event's activity, a "permissions" array and an "immediate"
 * flag.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.RequestPermissionV2;

public class NebulaRequestPermissionV2 extends RequestPermissionV2<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaRequestPermissionV2(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return this.activity;
    }

    @Override
    protected String[] getPermissions(H5Event event) {
        // Same "permissions" array conversion as the other permission actions.
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }

    @Override
    protected boolean isNeedRequestNow(H5Event event) {
        // Defaults to false when the page omits the "immediate" key.
        return NebulaHelper.optBoolean(event.getParam(), "immediate", false);
    }
}
