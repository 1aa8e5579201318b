/*
 * Holds one process-wide SLF4J logger for the plugin, created under the name UpFamilyPlugin by the
 * first initLog call.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class FamilyPluginLogger {

    private static final String LOGGER_NAME = "UpFamilyPlugin";

    private static Logger mLogger;

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initLog() {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Returns null until initLog has run.
     */
    public static Logger logger() {
        return mLogger;
    }
}
