/*
 * Initializes event tracing with the application and then turns its data collection off. Nothing
 * in this class turns collection back on.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

public class UPEventTraceInitConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_event_trace";

    public static final String APP_START_EVENT_ID = "app_start";

    public UPEventTraceInitConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        UpEventTrace.initializeTrace(application);
        // Collection is disabled only after initializeTrace, so the call acts on an already
        // initialized tracer.
        UpEventTrace.disableDataCollect();
    }
}
