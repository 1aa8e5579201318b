/*
 * Provides two device checks that return false instead of throwing. The first asks a vendor
 * feature-config manager, reached by reflection, whether a fold hardware feature exists. The
 * second treats a screen as large when its shorter physical side is at least 600 dp.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Method;

public class CheckFoldUtils {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean isOPPOFold(){
        boolean result = false;
        // A missing class or method, or a failed invoke, falls through to the catch and leaves
        // result false.
        try {
            // 通过反射获取OplusFeatureConfigManager类
            Class oplusFeatureConfigManagerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // 获取OplusFeatureConfigManager的实例对象方法
            Method getInstanceMethod = oplusFeatureConfigManagerClass.getMethod("getInstance");
            // 获取OplusFeatureConfigManager的实例对象
            Object configManager = getInstanceMethod.invoke(null);
            // 获取hasFeature方法
            Method hasFeature = oplusFeatureConfigManagerClass.getDeclaredMethod("hasFeature", String.class);
            // 调用hasFeature检测"oplus.hardware.type.fold"字段对应的功能是否存在
            Object isFoldObj = hasFeature.invoke(configManager, "oplus.hardware.type.fold");
            // instanceof also rejects a null return, so result keeps its false default.
            if (isFoldObj instanceof Boolean) {
                result = (boolean) isFoldObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断当前是否大屏幕（最短边不小于600dp）
     */
    public static boolean isLargeScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int realHeight = 0, realWidth = 0;
        boolean large = false;
        // Display modes need API 23, so devices below it always report not large.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            realHeight = display.getMode().getPhysicalHeight();
            realWidth = display.getMode().getPhysicalWidth();
            float densityDpi = activity.getResources().getConfiguration().densityDpi;
            Log.e("========", "height:  " + realHeight + "  width:  "+realWidth + "  densityDpi:  "+densityDpi);
            // Physical pixels divided by dpi give inches, and inches times 160 give dp. Example: a
            // 1080 px short side at 480 dpi is 2.25 inches, which is 360 dp, so the screen is not
            // large.
            large = (int) ((Math.min(realHeight, realWidth) / densityDpi) * DisplayMetrics.DENSITY_DEFAULT) >= 600;
        }
        return large;
    }
}
