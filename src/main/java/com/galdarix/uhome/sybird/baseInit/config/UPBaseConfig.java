/*
 * Shared base for the startup configuration steps: each subclass gets the application and the kit
 * through this constructor and uses them in its configParamAndExecute.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

public abstract class UPBaseConfig implements UPlusKitConfigParam<InitKitParam> {

    protected UPlusKit uPlusKit;

    protected Application application;

    public UPBaseConfig(Application application, UPlusKit uPlusKit) {
        this.uPlusKit = uPlusKit;
        this.application = application;
    }

}
