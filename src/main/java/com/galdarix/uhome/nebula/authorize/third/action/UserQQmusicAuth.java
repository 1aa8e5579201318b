/*
 * Adapts the QQ Music authorization action to the H5 container: it supplies the activity given at
 * construction, and the base class does the rest.
 */
package com.galdarix.uhome.nebula.authorize.third.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.qqmusic.action.QmusicAuth;

public class UserQQmusicAuth  extends QmusicAuth<H5Event, H5BridgeContext> {
    private Activity activity;

    public UserQQmusicAuth(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }
}
