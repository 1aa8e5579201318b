/*
 * Parses text to a double and falls back to 0.0 when parsing fails.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

/**
 * 数字解析工具类
 *
 */
public class NumberUtil {

    public static double toDouble(String value) {
        double result = 0.0;
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            // Unparseable input such as "1,5" yields 0.0.
            result = 0.0;
        }
        return result;
    }

}
