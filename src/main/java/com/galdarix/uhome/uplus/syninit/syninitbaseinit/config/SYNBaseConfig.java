/*
 * Shared base for the init steps. It keeps the Application and UPlusKit given to the constructor,
 * so each subclass's configParamAndExecute can build its parameter object and hand it to the kit.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

public abstract class SYNBaseConfig implements UPlusKitConfigParam<InitKitParam> {

    protected Application application;
    protected UPlusKit uPlusKit;

    public SYNBaseConfig(Application application, UPlusKit uPlusKit) {
        this.uPlusKit = uPlusKit;
        this.application = application;
    }
}
