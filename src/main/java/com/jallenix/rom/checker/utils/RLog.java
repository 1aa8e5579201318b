/*
 * Thin wrapper that writes debug and error lines to the Android log under one fixed tag.
 */
package com.jallenix.rom.checker.utils;

import android.util.Log;

public class RLog {
    public static final String TAG = "ZbjRomChecker";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable error) {
        Log.e(TAG, msg, error);
    }

}
