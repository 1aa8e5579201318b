/*
 * Adapts the shared QuerySystemPermission action to Nebula H5 events. It reads the same inputs as
 * NebulaQueryPermission, an activity and a "permissions" array; only the base class differs.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.QuerySystemPermission;

public class NebulaQuerySystemPermission extends QuerySystemPermission<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaQuerySystemPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        // Returns the activity passed to the constructor, which UpPermissionModule takes from the
        // H5 event.
        return activity;
    }

    @Override
    public String[] getPermissions(H5Event event) {
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }

}
