/*
 * Adapts the shared OpenSystemPermission action to Nebula H5 events, supplying the activity given
 * at construction and a single permission name read from the event parameters.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.OpenSystemPermission;

public class NebulaOpenSystemPermission extends OpenSystemPermission<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaOpenSystemPermission(Activity activity){
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getPermission(H5Event event) {
        // Reads one string under the "permission" key, unlike the query and request actions, which
        // read a "permissions" array.
        return NebulaHelper.optString(event.getParam(), "permission");
    }
}
