/*
 * Reads the current display metrics of the given context's resources, so the width and height
 * follow the screen's rotation.
 */
package com.pelvador.sale.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
