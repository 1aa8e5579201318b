/*
 * Passes the inherited language-setting action the code read from the "uplus_plugin_app_language"
 * parameter of the H5 event.
 */
package com.galdarix.uhome.nebula.base.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.action.SetAppLanguage;

/**
 * desc   : 设置app指定语言
 */
public class NebulaSetAppLanguage extends SetAppLanguage<H5Event, H5Event> {

    @Override
    protected String getLanguage(H5Event h5Event) {
        return NebulaHelper.optString(h5Event.getParam(), "uplus_plugin_app_language");
    }
}
