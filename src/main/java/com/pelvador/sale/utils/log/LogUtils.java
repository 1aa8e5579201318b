/*
 * Static wrappers over android.util.Log. Each call formats the message through the shared
 * GsonFormatter only when Const.IS_OPEN_LOG is true, so with logging off no formatting work is
 * done. Init replaces the default tag and formatter, and null arguments keep the current ones.
 */
package com.pelvador.sale.utils.log;

import android.util.Log;

import com.pelvador.sale.Const;

/**
 * SDK log: written only while Const.IS_OPEN_LOG is on; the one-argument forms use the tag set by
 * Init.
 */
public class LogUtils {
    /**
     * Shared by all the one-argument forms.
     */
    private static String sTag = "PelvadorSale";
    private static GsonFormatter sFormatter = new GsonFormatter();

    public static void Init(String tag, GsonFormatter formatter) {
        if (tag != null) {
            sTag = tag;
        }
        if (formatter != null) {
            sFormatter = formatter;
        }
    }

    public static void d(Object msg) {
        d(sTag, msg);
    }

    public static void d(String tag, Object msg) {
        if (Const.IS_OPEN_LOG) {
            Log.d(tag, sFormatter.format(msg));
        }
    }

    public static void i(Object msg) {
        i(sTag, msg);
    }

    public static void i(String tag, Object msg) {
        if (Const.IS_OPEN_LOG) {
            Log.i(tag, sFormatter.format(msg));
        }
    }

    /**
     * w exists only in the tagged form.
     */
    public static void w(String tag, Object msg) {
        if (Const.IS_OPEN_LOG) {
            Log.w(tag, sFormatter.format(msg));
        }
    }

    public static void e(Object msg) {
        e(sTag, msg);
    }

    public static void e(String tag, Object msg) {
        if (Const.IS_OPEN_LOG) {
            Log.e(tag, sFormatter.format(msg));
        }
    }
}
