/*
 * Holds one static logger for the trace plugin. It starts as a plain SLF4J logger named UpTrace,
 * and initialize replaces it once with a logger created by UpLoggerManager under the same name.
 */
package com.galdarix.uhome.uplus.flutter.plugin.trace;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracePluginLog {
    private static final String LOGGER_NAME = "UpTrace";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first caller swap the logger. Later callers write an error
        // through the already swapped logger and return.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
