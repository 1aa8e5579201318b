/*
 * Sets up the kit's logger from the user's launch-privacy consent. The same flag goes to
 * UpLoggerInjection and decides whether log writing is enabled. initUpLog is then called once with
 * the built parameters. UPConfigOperator runs this step first in startInit.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UPLogConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_log";

    public UPLogConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        boolean isPrivacyAgree = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        UpLoggerInjection.setPrivacyAgree(isPrivacyAgree);
        UPlusKitUpLogParam param = new UPlusKitUpLogParam();
        // Without consent, writing is off. Optimization stays on and the platform is SYN in every
        // case.
        param.setEnableWrite(isPrivacyAgree);
        param.setEnableOptimize(true);
        param.setPlatDef(UpLogPlatDef.SYN);
        uPlusKit.initUpLog(param);
    }

}
