/*
 * Brings up the test backend and the cloud client's prerequisites for a test, then initializes
 * UpCloud and writes the ApiServer default configs only when UpCloud is not yet initialized in the
 * current sandbox. Every caller gets the backend back, so tests can provision it and inspect the
 * calls it received, whether or not this call did the initialization.
 */
package com.galdarix.uhome.upcloud;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;

import server.Backend;

/**
 * Test start of the cloud client the way the app starts it (UPlusKitUpCloudInit: initialize with
 * the client id supplier, then the default server configs), once per Robolectric sandbox, with the
 * stand-in backend running.
 */
public final class UpCloudStart {

    private UpCloudStart() {
    }

    public static Backend start(Application app) {
        Backend backend = Backend.start();
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        // UpCloud.getInstance throws IllegalStateException until initialize has run, so a normal
        // return means an earlier test in this sandbox already did the setup. In that case the
        // default configs are left as that setup wrote them.
        try {
            UpCloud.getInstance();
            return backend;
        } catch (IllegalStateException notYet) {
            // first start in this sandbox
        }
        UpCloud.getInitializer().setContext(app).initialize(AppUtils::getClientId);
        ApiServer.setDefaultConfig("contentType", "application/json; charset=UTF-8");
        ApiServer.setDefaultConfig("accessToken", "");
        ApiServer.setDefaultConfig("appId", AppUtils.getAppId());
        ApiServer.setDefaultConfig("appVersion", AppUtils.getVersionName());
        ApiServer.setDefaultConfig("appKey", AppUtils.getAppKey());
        ApiServer.setDefaultConfig("uuid", AppUtils.getClientId());
        ApiServer.setDefaultConfig("invalid_token_list", "21018,21019,21016,21022,21024,D00003,D00004,D00005,D00008");
        ApiServer.setDefaultConfig("language", "zh-cn");
        ApiServer.setDefaultConfig("timeZone", "8");
        return backend;
    }
}
