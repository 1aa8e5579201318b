/*
 * Holds one logger named UpTracePlugin, created when the class loads and shared by the trace
 * actions and ParamsHelper.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public class TracePluginLogger {

    private static final String LOGGER_NAME = "UpTracePlugin";

    private static Logger mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);

    public static Logger logger() {
        return mLogger;
    }
}
