/*
 * Adapts the shared status-bar-height action to the Nebula container by keeping the event's
 * Activity in a delegate, so the base class can read it through getActivity.
 */
package com.galdarix.uhome.nebula.phone.phoneinfo.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetterImpl;
import com.galdarix.uhome.uplus.plugins.system.action.GetStatusBarHeight;

public class NebulaGetStatusBarHeight extends GetStatusBarHeight<H5Event,H5Event> implements NebulaSystemPluginSetter {

    //a delegate
    private NebulaSystemPluginSetterImpl systemPluginSetter = new NebulaSystemPluginSetterImpl();


    /**
     * Called by UpPhoneInfoModule.execute before execute runs, so getActivity below returns that
     * event's Activity.
     */
    @Override
    public void setActivity(Activity activity) {
        systemPluginSetter.setActivity(activity);
    }

    @Override
    protected Activity getActivity() {
        return systemPluginSetter.getActivity();
    }
}
