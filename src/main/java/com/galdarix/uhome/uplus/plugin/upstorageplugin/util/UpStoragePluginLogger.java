/*
 * Holds one shared SLF4J logger named UpStoragePlugin, created by the first initLog call; logger()
 * returns null until then.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpStoragePluginLogger {

    private static final String LOGGER_NAME = "UpStoragePlugin";

    private static final AtomicBoolean initialized = new AtomicBoolean();

    private static Logger mLogger;

    public static void initLog() {
        // compareAndSet lets exactly one caller create the logger; repeated or concurrent calls
        // return at once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }

}
