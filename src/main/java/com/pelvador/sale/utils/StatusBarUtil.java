/*
 * Window and system UI flag helpers for a page drawn under the status bar. darkMode makes the bar
 * transparent and lays the content out behind it. The two darkMode variants set the icon colour,
 * either through the platform light-status-bar flag or through a window field found by reflection.
 * getStatusBarHeight gives the inset that content must leave clear.
 */
package com.pelvador.sale.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar with dark icons, and its height.
 */
public class StatusBarUtil {

    /** Draws the page under a transparent status bar. */
    public static void darkMode(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared for setStatusBarColor to take effect, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar colour itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The existing visibility bits are kept by OR-ing. LAYOUT_FULLSCREEN puts the content
        // under the bar and LAYOUT_STABLE keeps the insets steady, so pages need top padding of
        // getStatusBarHeight.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar icons (Android 6 and later). */
    public static boolean darkModeForM(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag means dark icons; AND-NOT clears only that bit. The method
        // returns true without checking the Android version.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /** Dark icons on Flyme 4, through its window flag; other systems have no such field. */
    public static boolean darkModeForFlyme4(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up on the platform class. Where either is missing,
            // getDeclaredField throws and the method returns false.
            java.lang.reflect.Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            java.lang.reflect.Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static constant supplies the bit, read with a null target. The instance field
            // holds this window's flags, which take effect only once written back through
            // setAttributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the system dimen status_bar_height. When the identifier lookup returns 0, it falls
        // back to 20 dp converted by BaseUtil.dip2px.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : BaseUtil.dip2px(context, 20);
    }
}
