/*
 * Adapts the shared QueryPermission action to Nebula H5 events, giving it the activity passed in
 * and the permission names sent by the page.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.QueryPermission;

public class NebulaQueryPermission extends QueryPermission<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaQueryPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public String[] getPermissions(H5Event event) {
        // Takes the "permissions" JSON array from the event parameters and converts it to a String
        // array for the base action.
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }

}
