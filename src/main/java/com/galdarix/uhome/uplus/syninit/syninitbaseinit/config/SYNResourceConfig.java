/*
 * Builds the resource-package settings (tracker, region env, update interval and server env) and
 * passes them to UPlusKit.initUpResource. The operator runs it before page trace, which reads
 * paths from the resource manager this step sets up.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.UpResourceTrackerImpl;

public class SYNResourceConfig extends SYNBaseConfig {
    public static final String CONFIG_KEY = "config_resource";//标记该配置的唯一ID

    public SYNResourceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitResourceParam param = new UPlusKitResourceParam();
        param.setTracker(new UpResourceTrackerImpl());

        // Gray mode selects CHINA_GRAY; otherwise CHINA is used.
        if (AppUtils.isGrayMode()) {
            param.setEnv(UpResourceEnv.CHINA_GRAY);
        } else {
            param.setEnv(UpResourceEnv.CHINA);
        }

        // 设置资源包自动更新间隔
        param.setInterval(initParam.getUpResourceUpdateInterval());

        // Only YS selects the test server; SC, any other environment and null all select
        // production, so LT yields UpRequestEnvProduction. initParam must be non-null, because its
        // interval is read just above.
        if (environment != null) {
            if (environment == UPlusKitEnvironment.SC) {
                param.setServerEnv(UpResourceServerEnv.UpRequestEnvProduction);
            } else if (environment == UPlusKitEnvironment.YS) {
                param.setServerEnv(UpResourceServerEnv.UpRequestEnvTest);
            } else {
                param.setServerEnv(UpResourceServerEnv.UpRequestEnvProduction);
            }
        } else {
            param.setServerEnv(UpResourceServerEnv.UpRequestEnvProduction);
        }
        // 设置UPlusKitUpResourceParam
        uPlusKit.initUpResource(param);

    }
}
