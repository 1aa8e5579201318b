/*
 * Converts dp and sp to pixels with the display's density, and formats counts compactly.
 */
package com.pelvador.sale.utils;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Unit conversion and number labels.
 */
public class BaseUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest, e.g. 10dp at density 2.75 is 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /** 9999 stays "9999"; from 10000 on it is in units of ten thousand, e.g. 12500 -> "1.3w". */
    public static String intChange2Str(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Rounds HALF_UP to one decimal: 12500 / 10000 = 1.25 gives 1.3, and exactly 10000 gives
        // "1.0w".
        return new BigDecimal(num).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).toPlainString() + "w";
    }
}
