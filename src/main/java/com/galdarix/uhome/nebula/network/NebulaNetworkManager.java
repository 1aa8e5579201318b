/*
 * Registers UpNetworkModule as an mPaaS Nebula H5 plugin, once per process. getInstance returns a
 * singleton that a nested holder class builds lazily. initialize uses an AtomicBoolean
 * compare-and-set, so only the first caller runs onInit. onInit stores the Context and registers
 * the plugin for the listed bridge actions under the page scope.
 */
package com.galdarix.uhome.nebula.network;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络插件引导入口类
 * 注册UpNetworkModule
 */

public class NebulaNetworkManager {

    private Context context;

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static class Singleton {
        final static NebulaNetworkManager INSTANCE = new NebulaNetworkManager();
    }

    private NebulaNetworkManager() {
    }

    public static NebulaNetworkManager getInstance() {
        return  Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        MPNebula.registerH5Plugin(UpNetworkModule.class.getName(), null, "page",
                new String[]{"isOnline", "getNetworkInfo","signRequest","getWifiMacAddress","dynamicSignRequest","get","post", "put","delete", "uploadFile", "downloadFile","domainTransformToIP","aliyunOSSInit","uploadFilesByAliyunOSS","uploadMediaFiles","downloadFilesByAliyunOSS","deleteFilesByAliyunOSS","getSpecialSign"});
    }
}
