/*
 * Adapts the shared GetAppInfo action to Nebula by using H5Event for both type parameters. The
 * activity set by the module is kept in a setter helper and read back through getActivity, so
 * setActivity must run before execute.
 */
package com.galdarix.uhome.nebula.app.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetterImpl;
import com.galdarix.uhome.uplus.plugins.system.action.GetAppInfo;

/**
 * 获取应用相关信息
 */
public class NebulaGetAppInfo extends GetAppInfo<H5Event, H5Event> implements NebulaSystemPluginSetter {

    private NebulaSystemPluginSetterImpl systemPluginSetter = new NebulaSystemPluginSetterImpl();

    @Override
    public void setActivity(Activity activity) {
        systemPluginSetter.setActivity(activity);
    }

    @Override
    protected Activity getActivity() {
        return systemPluginSetter.getActivity();
    }
}
