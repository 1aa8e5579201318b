package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

/**
 * Platform operations used by the system plugin actions. The manager installs the default
 * implementation in init.
 */
public interface IProvider {
    /**
     * 创建桌面快捷方式
     *
     * @param context
     * @param bean 原生桌面ShortcutInfo 对应的入参
     */
    String createShortCut(Context context, ShortcutBean bean);

    String getClipboardValue(Activity activity);

    void setClipboardValue(Activity activity, String value);

    /**
     * GetStatusBar Height
     * @param activity
     */
    int getStatusHeight(Activity activity);

    void addFlags(Activity activity, int flags);

    void clearFlags(Activity activity, int flags);

    View getDecorView(Activity activity);

    void addOnGlobalLayoutListener(View decorView, ViewTreeObserver.OnGlobalLayoutListener listener);

    void removeOnGlobalLayoutListener(View decorView, ViewTreeObserver.OnGlobalLayoutListener listener);

    /**
     * Returns the window's visible display frame. The keyboard helper compares its height between
     * layouts.
     */
    Rect getRect(View decorView);

    /**
     * 获取屏幕密度
     * @param activity
     * @return screen 的密度
     */
    float getDensity(Context activity);

    /**
     * 检查app是否安装
     * @param activity
     * @param packageName app的包名
     * @return 是否安装，true已安装，false未安装
     *
     */
    boolean checkAppInstall(Context activity, String packageName);

    /**
     * 判断屏幕是否为大屏幕
     * @param activity
     * @return 是否大屏幕，true是大屏幕，false不是大屏幕
     */
    boolean isLargeScreen(Activity activity);

    /**
     * 判断是否为OPPO折叠屏幕
     * @return 是否为OPPO折叠屏幕，true是折叠屏幕，false不是折叠屏幕
     */
    boolean isFoldDevice();

    /**
     * 设置状态栏样式
     * @param activity
     * @param style 样式
     * 样式值所代表的意思需要调用方定义，样式效果需要调用方实现。
     *
     */
    void setStatusBarStyle(Activity activity, int style);

    /**
     * 震动
     * @param context 上下文
     */
    void vibrate(Context context);
}
