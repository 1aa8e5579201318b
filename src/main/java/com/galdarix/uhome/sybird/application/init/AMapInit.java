/*
 * Startup hook that does nothing in the pre-init phase; in the initialize phase it tells the AMap
 * location SDK that its privacy notice was shown and agreed to.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.componentinit.IUpInit;

public class AMapInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, true);
    }
}
