/*
 * Startup hook that does nothing in pre-init and passes the application to UpScan's Kotlin
 * top-level initialize function in the initialize phase.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.upscan.UpScanInjectionKt;

public class UpScanInit implements IUpInit{

    @Override
    public void preInit(Application application) {
        
    }

    @Override
    public void initialize(Application application) {
        UpScanInjectionKt.initialize(application);
    }



}
