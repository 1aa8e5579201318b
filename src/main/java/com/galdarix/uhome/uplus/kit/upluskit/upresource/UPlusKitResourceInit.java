/*
 * Sets up the dynamic resource module in a fixed order. It picks the server environment from the
 * kit environment, then initialises the injection layer with the application and the param's env.
 * Finally it copies the update interval, the tracker and the client id into the settings object
 * that layer provides.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upresource;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;

/**
 * <p> 动态资源初始化
 */
public class UPlusKitResourceInit implements UPlusKitInit<UPlusKitResourceParam> {

    public static final String INIT_KEY = "up_resource";

    /**
     * param must be non-null, because getEnv, getInterval and getTracker are called on it without
     * a check.
     */
    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitResourceParam param) {
        // Only YS asks the test resource server; every other environment uses production.
        UpResourceConfig.getInstance().setServerEnv(environment == UPlusKitEnvironment.YS
                ? UpResourceServerEnv.UpRequestEnvTest : UpResourceServerEnv.UpRequestEnvProduction);
        // Runs before provideSettings, so the settings written below belong to the layer just
        // initialised with this application and env.
        UpResourceInjection.initialize(application, param.getEnv());
        UpResourceManager.Settings settings = UpResourceInjection.provideSettings();
        settings.setResourceUpdateInterval(param.getInterval());
        settings.setResourceTracker(param.getTracker());
        // The client id comes from AppUtils at init time, not from the param, so a caller cannot
        // set it through UPlusKitResourceParam.
        settings.setClientId(AppUtils.getClientId());
    }
}
