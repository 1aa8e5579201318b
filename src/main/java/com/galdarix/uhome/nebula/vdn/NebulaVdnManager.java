/*
 * Keeps a single lazily created instance and, on the first call to initialize, registers
 * UpVdnModule with the Nebula container under page scope for the four navigation action names;
 * later calls do nothing.
 */
package com.galdarix.uhome.nebula.vdn;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * nebula vdn模块管理器
 */
public class NebulaVdnManager {
    /**
     * compareAndSet on this flag lets only one caller run onInit, even when several threads call
     * initialize at once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;

    public static NebulaVdnManager getInstance() {
        return Singleton.INSTANCE;
    }

    private NebulaVdnManager() {
    }

    private static class Singleton {
        /**
         * Holder-class idiom: the instance is built when getInstance first touches this nested
         * class.
         */
        static final NebulaVdnManager INSTANCE = new NebulaVdnManager();
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        MPNebula.registerH5Plugin(UpVdnModule.class.getName(), null, "page",
                new String[]{
                        UpVdnModule.VDN_GO_TO_PAGE,
                        UpVdnModule.VDN_GO_BACK,
                        UpVdnModule.VDN_GO_BACK_WITH_RESULT,
                        UpVdnModule.VDN_GO_TO_PAGE_FOR_RESULT});
    }
}
