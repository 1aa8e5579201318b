/*
 * A lazily created singleton whose only state is the Application passed to the first initialize
 * call. The static flag makes that first call win, and getContext returns null until it happens.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base setup of the H5 plugins: keeps the Application the other plugin parts work with.
 */
public class UpPluginInjection {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private Application context;

    private UpPluginInjection() {
    }

    public static UpPluginInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Only the first call stores the Application; later calls are logged and ignored.
     */
    public static void initialize(Application context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().context = context;
            UpPluginLog.logger().info("UpPluginInjection is initialized.");
        } else {
            UpPluginLog.logger().info("UpPluginInjection has already been initialized.");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * In this holder class, the JVM creates INSTANCE on first access from getInstance, and class
     * initialization makes that thread-safe without locks.
     */
    private static class Singleton {
        private static final UpPluginInjection INSTANCE = new UpPluginInjection();
    }
}
