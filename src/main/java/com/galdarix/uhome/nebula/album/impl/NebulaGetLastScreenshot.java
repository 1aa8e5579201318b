/*
 * Adapts the shared GetLastScreenshot action to Nebula H5 events; its only input is the Activity
 * fixed at construction, which is reused for every later call.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.album.action.GetLastScreenshot;

public class NebulaGetLastScreenshot extends GetLastScreenshot<H5Event, H5BridgeContext> {
    private Activity activity;

    public NebulaGetLastScreenshot(Activity activity){
        this.activity = activity;
    }
    @Override
    protected Activity getActivity() {
        return activity;
    }
}
