/*
 * Reports a display cutout only on Android 9 (API 28) and later, reading it from the decor view's
 * root window insets.
 */
package com.pelvador.sale.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout) over the page.
 */
public class PhoneStatusUtils {

    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return false;
        }
        // The insets are null until the decor view is attached to a window, so a call made before
        // that returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
