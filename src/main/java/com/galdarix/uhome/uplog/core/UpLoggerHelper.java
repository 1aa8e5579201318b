/*
 * Applies a level or a printer to any slf4j Logger that also implements UpLoggerApi.
 */
package com.galdarix.uhome.uplog.core;

import org.slf4j.Logger;

public final class UpLoggerHelper {
    public static void setLevelToLoggerApi(Logger logger, UpLogLevel level) {
        // Loggers that do not implement UpLoggerApi are left unchanged, with no error raised.
        if (logger instanceof UpLoggerApi) {
            ((UpLoggerApi) logger).setLevel(level);
        }
    }

    public static void setPrinterToLoggerApi(Logger logger, UpLogPrinter printer) {
        if (logger instanceof UpLoggerApi) {
            ((UpLoggerApi) logger).setPrinter(printer);
        }
    }
}
