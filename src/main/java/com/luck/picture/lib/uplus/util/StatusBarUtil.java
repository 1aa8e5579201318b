/*
 * Sets or clears the dark-font bit of an activity's status bar. It does this only on devices whose
 * manufacturer is OPPO, in any letter case, and leaves other devices untouched.
 */
package com.luck.picture.lib.uplus.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色：OPPO's ColorOS takes its own flag for a dark status bar font below Android 6.0,
 * and the standard light-status-bar flag from 6.0 on.
 */
public class StatusBarUtil {

    /**
     * ColorOS's flag for dark status bar icons and text.
     */
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    public static void checkOppoColorOs(Activity activity, boolean dark) {
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        int visibility = decor.getSystemUiVisibility();
        // OR sets the chosen bit and AND-NOT clears it, so the other system UI flags already on
        // the decor view stay as they were.
        decor.setSystemUiVisibility(dark ? visibility | flag : visibility & ~flag);
    }
}
