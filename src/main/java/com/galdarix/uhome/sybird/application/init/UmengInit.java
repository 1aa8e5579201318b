/*
 * Startup hook that does nothing in pre-init and initializes the Umeng foundation manager with the
 * application in the initialize phase.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;

public class UmengInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        UmengFoundationManager.getInstance().initUmengFoundation(application);
    }
}
