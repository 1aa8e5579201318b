/*
 * Ordered log levels with stable int codes, mapped back to a level by valueToLevel.
 */
package com.galdarix.uhome.uplog.core;

/**
 * 日志级别，由低到高：TRACE < DEBUG < INFO < WARN < ERROR；NONE 关闭所有日志。
 * The int value is what is stored in the preferences and compared by the loggers.
 */
public enum UpLogLevel {
    TRACE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    NONE(5);

    private final int value;

    UpLogLevel(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * An unknown value gives ERROR, the default level of UpLoggerInjection.
     */
    public static UpLogLevel valueToLevel(int value) {
        // Linear search over the six constants; e.g. 3 gives WARN, while 7 or -1 match nothing and
        // fall through.
        for (UpLogLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return ERROR;
    }
}
