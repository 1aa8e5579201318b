/*
 * Kit init step for the user domain. It first initializes UpUserDomainInjection with the param's
 * env and app type, then applies the param's single-client check flag to the settings of the
 * domain that injection provides.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import android.app.Application;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;

/**
 * <p> 用户Domain初始化
 */
public class UPlusKitUpUserDomainInit implements UPlusKitInit<UPlusKitUpUserDomainParam> {

    public static final String INIT_KEY = "up_user_domain";

    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitUpUserDomainParam param) {
        // param is dereferenced here, so a null param throws before anything is set up.
        UpUserDomainInjection.initialize(application, param.getEnv(), param.getAppType());
        // This must come after initialize, because the domain is fetched from the injection that
        // was just set up.
        UpUserDomainInjection.provideUserDomain().getSettings()
                .setSingleClientCheckEnabled(param.isSingleClientCheckEnabled());
    }
}
