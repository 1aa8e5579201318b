/*
 * Registers the storage H5 plugin with the Nebula container once per process. initialize claims a
 * static flag with compareAndSet, so only the first caller's context reaches onInit on the lazily
 * created singleton, and later calls do nothing.
 */
package com.galdarix.uhome.nebula.storage;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaStorageManager {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;

    public static NebulaStorageManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes it a single instance across threads.
     */
    private static class Singleton {
        static final NebulaStorageManager INSTANCE = new NebulaStorageManager();
    }

    private NebulaStorageManager() {
    }

    public static void initialize(Context context) {
        // compareAndSet turns false to true for exactly one caller, so repeated or concurrent
        // calls, even with a different Context, skip onInit.
        if (initialized.compareAndSet(false, true)) {
            NebulaStorageManager.getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {

        this.context = context;

        // UpStorageModule is registered by class name at page scope, and the container forwards
        // only these action names to it, so a new storage action needs its name added here.
        MPNebula.registerH5Plugin(UpStorageModule.class.getName(), null, "page", new String[]{
                "deleteNode",
                "putIntegerValue",
                "putFloatValue",
                "putBooleanValue",
                "putStringValue",
                "putLongValue",
                "putDoubleValue",
                "getBooleanValue",
                "getIntegerValue",
                "getFloatValue",
                "getDoubleValue",
                "getStringValue",
                "getLongValue",
                "getIntegerSubNodes",
                "getBooleanSubNodes",
                "getLongSubNodes",
                "getFloatSubNodes",
                "getDoubleSubNodes",
                "getStringSubNodes",
                "getTemporaryStorage",
                "deleteTemporaryStorage",
                "setTemporaryStorage",
                "clearTemporaryStorage",
                "addTemporaryStorageListener",
                "removeTemporaryStorageListener"
        });
    }

}
