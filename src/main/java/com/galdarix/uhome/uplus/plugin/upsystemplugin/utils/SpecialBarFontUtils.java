/*
 * Both methods look up a vendor-only constant and setter by reflection and swallow any exception,
 * so on other systems the window is left unchanged. setMIUIBarDark changes only the named bit
 * through a value-and-mask call. setStatusBarDarkIcon edits a field of the window's own layout
 * params and then hands the params back to the window.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar icons on vendor systems that ignore the standard light-status-bar flag: MIUI
 * through its window extra flags, Flyme through its layout-params flags. Both exist only on those
 * systems and are reached by reflection; elsewhere the calls do nothing.
 */
public class SpecialBarFontUtils {

    /**
     * Sets or clears the MIUI extra flag named key (the status bar or navigation bar dark mode).
     */
    public static void setMIUIBarDark(Window window, String key, boolean dark) {
        if (window == null) {
            return;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField(key).getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The mask is always flag, so only that bit changes: a value of flag sets it, a value
            // of 0 clears it, and the other extra flags stay as they were.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
        } catch (Exception ignored) {
            // Not MIUI.
        }
    }

    /**
     * Turns on Flyme's dark status bar icons; color is the icon color asked for (black here).
     */
    public static void setStatusBarDarkIcon(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Any color except white counts as dark, so the bit is set for black and cleared only
            // for white.
            boolean dark = color != android.graphics.Color.WHITE;
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            // Changing the params object alone does not update the window; setAttributes applies
            // the new flags.
            window.setAttributes(lp);
        } catch (Exception ignored) {
            // Not Flyme.
        }
    }
}
