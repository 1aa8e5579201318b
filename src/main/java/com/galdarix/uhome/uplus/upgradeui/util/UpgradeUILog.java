/*
 * Hands out one shared SLF4J logger named "UpgradeUILog", created through UpLoggerManager when the
 * class loads, and created again on access if that returned null.
 */
package com.galdarix.uhome.uplus.upgradeui.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public class UpgradeUILog {
    private static final String LOGGER_NAME = "UpgradeUILog";

    private static Logger mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);

    public static Logger logger() {
        if (mLogger == null) {
            mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return mLogger;
    }
}
