/*
 * Initialises the dynamic resource module. It tells the module whether the launch privacy policy
 * was accepted, builds a parameter set with a tracker, an environment and an update interval,
 * starts the module through UPlusKit, and then saves the function toggles.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.sybird.baseInit.Log;
import com.galdarix.uhome.sybird.baseInit.UpResourceTrackerImpl;
import com.galdarix.uhome.sybird.features.config.FunctionToggleModle;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

/**
 * 动态资源配置项
 */
public class UPResourceConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_resource";

    public UPResourceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParams) {
        // Read from the stored launch decision, so a user who has not agreed starts the module in
        // non-agreed mode; UPPrivacyAgreeConfig sets the flag to true when it runs.
        boolean privacyAgree = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        Log.logger().info("init resource isPrivacyAgree={}", privacyAgree);
        UpResourceInjection.getInstance().setPrivacyAgree(privacyAgree);

        UPlusKitResourceParam paramRs = new UPlusKitResourceParam();
        paramRs.setTracker(new UpResourceTrackerImpl());
        // Gray builds use the CHINA_GRAY environment; all other builds use CHINA.
        if (AppUtils.isGrayMode()) {
            paramRs.setEnv(UpResourceEnv.CHINA_GRAY);
        } else {
            paramRs.setEnv(UpResourceEnv.CHINA);
        }
        paramRs.setInterval(initKitParams.getUpResourceUpdateInterval());
        uPlusKit.initUpResource(paramRs);
        // Runs after initUpResource returns, so the toggles are saved once the resource module has
        // been initialised.
        new FunctionToggleModle().saveFunctionToggle();
    }
}
