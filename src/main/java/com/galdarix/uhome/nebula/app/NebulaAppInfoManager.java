/*
 * Registers the app-info H5 plugin with the mPaaS Nebula container. Only the first initialize call
 * runs onInit, which stores the context and registers UpAppInfoModule for the getAppInfo event.
 */
package com.galdarix.uhome.nebula.app;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取应用信息
 */
public class NebulaAppInfoManager {

    private static class Singleton {
        static final NebulaAppInfoManager INSTANCE = new NebulaAppInfoManager();
    }

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaAppInfoManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context appContext) {
        // compareAndSet lets exactly one caller flip the flag, so concurrent or repeated calls
        // never register the plugin twice.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(appContext);
        }
    }

    private NebulaAppInfoManager() {
    }

    private Context context;

    private void onInit(Context appContext) {
        this.context = appContext;
        MPNebula.registerH5Plugin(UpAppInfoModule.class.getName(), null, "page", new String[]{UpAppInfoModule.GET_APP_INFO});
    }
}
