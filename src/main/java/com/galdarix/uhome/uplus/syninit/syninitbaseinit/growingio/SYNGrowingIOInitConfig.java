/*
 * Starts the GrowingIO SDK when the base init step executes, with a configuration that tracks all
 * fragments. The device id comes from the app client id, the channel comes from the app channel,
 * and both test and debug modes follow the app's debug flag. It must run before
 * GrowingIO.getInstance().track is used elsewhere, for example by the page-trace uploader.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.growingio;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNBaseConfig;

/**
 * GrowingIO 初始化
 */
public class SYNGrowingIOInitConfig extends SYNBaseConfig {
    /**
     * 配置的 key
     */
    public static final String CONFIG_KEY = "config_growing_io";

    public SYNGrowingIOInitConfig(Application application, UPlusKit kit) {
        super(application, kit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        // One debug flag drives both test mode and debug mode, so a non-debug build turns both off
        // together.
        GrowingIO.startWithConfiguration(application,
                new Configuration()
                        .trackAllFragments()
                        .setDeviceId(AppUtils.getClientId())
                        .setTestMode(AppUtils.isDebug())
                        .setDebugMode(AppUtils.isDebug())
                        .setChannel(AppUtils.getAppChannel()));


    }
}
