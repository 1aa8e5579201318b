/*
 * Routes the push module's tracking events into UpEventTrace and then starts the push module.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.trace.TraceDelegate;

import java.util.Map;

/**
 * 推送配置项
 */
public class UPPushConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_push";

    public UPPushConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParams) {
        //设置上报数据打点
        Settings.getInstance().setTraceDelegate(new TraceDelegate() {
            @Override
            public void traceEvent(String eventName) {
                UpEventTrace.trace(eventName);
            }

            @Override
            public void traceEventWithVariable(String eventName, Map variables) {
                UpEventTrace.trace(eventName, variables);
            }
        });
        uPlusKit.initUpPush();
    }

}
