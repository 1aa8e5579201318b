/*
 * Holds the shared slf4j logger named "UpgradeLog" for the upgrade code; logger() creates it again
 * from UpLoggerManager whenever the static field is null.
 */
package com.galdarix.uhome.uplus.upgrade.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public class UpgradeLog {

    private static final String LOGGER_NAME = "UpgradeLog";
    private static Logger mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);

    public static Logger logger() {
        if (mLogger == null) {
            mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return mLogger;
    }



}
