/*
 * Adapts the shared phone-info action to the Nebula container: UpPhoneInfoModule.execute injects
 * the event's Activity through setActivity, and the base class reads it back through getActivity.
 */
package com.galdarix.uhome.nebula.phone.phoneinfo.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetterImpl;
import com.galdarix.uhome.uplus.plugins.system.action.GetPhoneInfo;

public class NebulaGetPhoneInfo extends GetPhoneInfo<H5Event,H5Event> implements NebulaSystemPluginSetter {

    //a delegate
    private NebulaSystemPluginSetterImpl systemPluginSetter = new NebulaSystemPluginSetterImpl();


    /**
     * Returns the Activity last stored in the delegate, which execute sets before the action runs.
     */
    @Override
    protected Activity getActivity() {
        return systemPluginSetter.getActivity();
    }

    @Override
    public void setActivity(Activity activity) {
        systemPluginSetter.setActivity(activity);
    }
}
