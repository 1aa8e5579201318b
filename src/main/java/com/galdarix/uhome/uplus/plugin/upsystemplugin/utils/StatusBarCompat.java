package com.galdarix.uhome.uplus.plugin.upsystemplugin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Only STYLE_LIGHT has special meaning below; any other value, including STYLE_UNKNOWN, gives
 * the dark-icon path.
 */
public class StatusBarCompat {

    public static final int STYLE_DARK = 0;

    public static final int STYLE_LIGHT = 1;

    public static final int STYLE_UNKNOWN = -1;

    // 修改 MIUI V6 以上状态栏颜色
    private static final String IMMERSION_STATUS_BAR_DARK_MIUI = "EXTRA_FLAG_STATUS_BAR_DARK_MODE";

    // 修改 MIUI V6 以上虚拟键颜色
    private static final String IMMERSION_NAVIGATION_BAR_DARK_MIUI = "EXTRA_FLAG_NAVIGATION_BAR_DARK_MODE";

    // 设置状态栏的样式
    public static void setStatusBarStyle(Activity activity, int barAttribute) {
        // The translucent flag must be cleared and system bar drawing enabled, or the transparent
        // color is not applied.
        Window window = activity.getWindow();
        // 确保 FLAG_TRANSLUCENT_STATUS flag 没有被设置, 确保 FLAG_TRANSLUCENT_STATUS flag 被清除
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag 到 该 the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏的 statusBarColor
        window.setStatusBarColor(Color.TRANSPARENT);

        // Read-modify-write keeps the other system UI flags already on the decor view.
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (STYLE_LIGHT == barAttribute) {
            // 清楚 View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR flag
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // 添加 View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to the window
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);

        // 修改 MIUI & Flyme 系列手机状态栏 & 虚拟键颜色
        setSpecialBarDarkMode(activity, (STYLE_LIGHT != barAttribute));
    }

    /**
     * enable is true for dark icons; vendor systems need their own calls besides the standard
     * flag.
     */
    private static void setSpecialBarDarkMode(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        if (OSUtils.isMIUI6Later()) {
            // 小米状态栏, 虚拟键, 字体颜色反色
            SpecialBarFontUtils.setMIUIBarDark(window, IMMERSION_STATUS_BAR_DARK_MIUI, enable);
            // The same dark flag is applied to both the status bar and the virtual keys.
            SpecialBarFontUtils.setMIUIBarDark(window, IMMERSION_NAVIGATION_BAR_DARK_MIUI, enable);
        } else if (OSUtils.isFlymeOS4Later()) {
            // 魅族 FlymeUI.4.0 以上状态栏字体颜色
            SpecialBarFontUtils.setStatusBarDarkIcon(activity, Color.parseColor("#000000"));
        }
    }

}
