/*
 * logger() checks the volatile field without a lock and enters the synchronized initialize() only
 * while it is null. The compare-and-set flag ensures a single creation, and unlike the per-plugin
 * log holders, a repeated call returns silently.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Lazily created shared logger of the H5 plugins, tagged with the module name and version.
 */
public class UpPluginLog {
    private static final String VERSION_NAME = "2.6.1";
    private static volatile Logger logger;
    private static final AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        if (UpPluginLog.logger == null) {
            initialize();
        }
        return UpPluginLog.logger;
    }

    public static synchronized void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpPlugins]" + VERSION_NAME);
    }
}
