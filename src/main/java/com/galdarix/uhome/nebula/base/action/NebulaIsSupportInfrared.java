/*
 * Gives the inherited infrared-support check the Activity that sent the H5 event, rather than one
 * stored beforehand.
 */
package com.galdarix.uhome.nebula.base.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.system.action.IsSupportInfrared;

/**
 * desc   : 查询是否支持手机红外功能
 */
public class NebulaIsSupportInfrared extends IsSupportInfrared<H5Event, H5Event> {

    @Override
    protected Activity getActivity(H5Event h5Event) {
        return h5Event.getActivity();
    }
}
