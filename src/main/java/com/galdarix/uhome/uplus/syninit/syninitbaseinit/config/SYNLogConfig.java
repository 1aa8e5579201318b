/*
 * Initialises the logging module by passing a freshly created UPlusKitUpLogParam, with nothing set
 * on it, to UPlusKit.initUpLog. The operator runs this step before every other step.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;

/**
 * 用于初始Log的配置
 */
public class SYNLogConfig extends SYNBaseConfig {

    /**
     * Key under which the operator finds this step.
     */
    public static final String CONFIG_KEY = "config_log";//标记该配置的唯一ID

    public SYNLogConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitUpLogParam param = new UPlusKitUpLogParam();
        uPlusKit.initUpLog(param);
    }
}
