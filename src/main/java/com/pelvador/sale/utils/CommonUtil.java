/*
 * Turns milliseconds into clock text and drops the partial second.
 */
package com.pelvador.sale.utils;

import java.util.Locale;

/**
 * Play times as text: "mm:ss", or "HH:mm:ss" from one hour on.
 */
public class CommonUtil {

    public static String converIntTimeToStr(int timeMs) {
        // The int form widens to long and shares the same formatting.
        return converLongTimeToStr(timeMs);
    }

    public static String converLongTimeToStr(long timeMs) {
        // Negative input counts as zero; e.g. 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving
        // "01:02:05".
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
