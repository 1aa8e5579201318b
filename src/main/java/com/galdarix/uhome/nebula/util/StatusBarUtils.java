/*
 * One static method that turns off the translucent status bar, lets the window draw the bar's
 * background, then sets the bar's colour and icon style.
 */
package com.galdarix.uhome.nebula.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon style of a Nebula page (Android 6 and later).
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Paints the status bar with the given colour; dark gives dark icons on it, otherwise light ones.
     */
    public static void darkModeForM(Activity activity, Window window, boolean dark, int color) {
        // A null activity or window returns without any change; the activity is not used beyond
        // this check.
        if (activity == null || window == null) {
            return;
        }
        // setStatusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both flags come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Toggles only the light-status-bar bit and keeps the other visibility flags. dark sets
        // the bit for dark icons, and false clears it for light ones.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
