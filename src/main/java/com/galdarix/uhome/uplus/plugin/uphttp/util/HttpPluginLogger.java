/*
 * Holds the plugin's single named slf4j logger, created once by initLog; the AtomicBoolean makes
 * repeated or concurrent calls skip creation. logger() returns null until initLog has run.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class HttpPluginLogger {
    private static final String LOGGER_NAME = "UpHttpPlugin";
    private static Logger mLogger;
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initLog() {
        if (!initialized.compareAndSet(false, true)) return;
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }

}
