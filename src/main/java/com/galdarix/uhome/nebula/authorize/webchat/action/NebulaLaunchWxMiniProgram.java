/*
 * Adapts the generic mini-program launch action to H5 events: the activity comes from the
 * constructor, and the mini program id and path are read from the miniProgramId and path keys of
 * the event parameters.
 */
package com.galdarix.uhome.nebula.authorize.webchat.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.wxpay.action.LaunchWxMiniProgram;

public class NebulaLaunchWxMiniProgram extends LaunchWxMiniProgram<H5Event, H5BridgeContext> {

    /**
     * Fixed at construction; every launch by this object uses this activity.
     */
    private Activity activity;

    public NebulaLaunchWxMiniProgram(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected String getMiniProgramId(H5Event event) {
        return NebulaHelper.optString(event.getParam(),"miniProgramId");
    }

    @Override
    protected String getPath(H5Event event) {
        return NebulaHelper.optString(event.getParam(),"path");
    }
}
