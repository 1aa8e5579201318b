/*
 * Ordered from most to least verbose; INFO is the config default.
 */
package com.galdarix.uhome.uAnalytics;

/**
 * Log levels of the uAnalytics SDK.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
