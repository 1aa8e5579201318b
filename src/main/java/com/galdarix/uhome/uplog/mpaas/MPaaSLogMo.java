/*
 * Immutable record of one queued log; the epoch-millisecond time is turned into text only when
 * getFormatLog is called.
 */
package com.galdarix.uhome.uplog.mpaas;

import com.galdarix.uhome.uplog.core.UpLogLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log queued by MPaaSPrinter for MPaaSTracker: level, tag, message and the time it was taken.
 */
public class MPaaSLogMo {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private final UpLogLevel level;
    private final String tag;
    private final String msg;
    private final long time;

    public MPaaSLogMo(UpLogLevel level, String tag, String msg, long time) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.time = time;
    }

    public UpLogLevel getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * "time level message", the line MPaaSTracker hands to MPLogger under the tag.
     */
    public String getFormatLog() {
        // A new SimpleDateFormat on each call, since that class is not thread-safe and a shared
        // instance would need locking; it uses the default locale and time zone.
        String date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(time));
        // Example: a WARN entry with msg "x" gives the date text, a space, WARN, a space, then x;
        // the tag is not included.
        return date + " " + level.name() + " " + msg;
    }
}
