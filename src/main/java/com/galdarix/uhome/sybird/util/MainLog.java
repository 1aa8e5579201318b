/*
 * Holds one shared SLF4J logger tagged [UpMain]. initialize creates it once, guarded by
 * compareAndSet, and later calls only warn. logger() returns null until initialize has run.
 */
package com.galdarix.uhome.sybird.util;

import android.util.Log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class MainLog {

    private static Logger logger;
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        return logger;
    }

    public static void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            Log.w("MainLog", "already init");
        } else {
            logger = UpLoggerManager.getInstance().createLogger("[UpMain]");
        }
    }

}
