/*
 * Lets a logger have its level and printer changed after creation.
 */
package com.galdarix.uhome.uplog.core;

public interface UpLoggerApi {
    void setLevel(UpLogLevel level);

    void setPrinter(UpLogPrinter printer);
}
