/*
 * Reports screen and device metrics. Pixel dimensions go under dpi, the same dimensions divided by
 * density go under size, status and navigation bar heights divided by density go under safeArea,
 * and the model goes at the top level. All values come from the shared provider, and a success
 * result is always sent, even if building it failed partway.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;

import org.json.JSONObject;

/**
 * describe:获取手机信息
 */

public class GetPhoneInfoAction extends UpAppInfoPluginAction {

    public static final String ACTION = "getPhoneInfoForAppInfo";
    private static final String TAG = GetPhoneInfoAction.class.getSimpleName();

    public GetPhoneInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        handleResult(activity);
    }

    private void handleResult(Activity activity) {
        UpAppInfoLog.logger().error("getPhoneInfoForAppInfo handleResult#thread=" + Thread.currentThread().getName() + " activity=" + activity);

        //返回
        JSONObject response = new JSONObject();
        // The three nested objects are filled first and attached to the response later, so a
        // failure partway leaves the response without some or all of them.
        JSONObject dpiObject = new JSONObject();
        JSONObject sizeObject = new JSONObject();
        JSONObject safeAreaObject = new JSONObject();
        try {
            // Each call gets a fresh DisplayMetrics that the provider fills with the real display
            // size.
            int width = UpAppInfoPluginManager.getInstance().getiProvider().getWidthPixels(new DisplayMetrics(), activity);
            int height = UpAppInfoPluginManager.getInstance().getiProvider().getHeightPixels(new DisplayMetrics(), activity);
            //宽度像素
            JsonUtils.put(dpiObject, "x", width);
            //高度像素
            JsonUtils.put(dpiObject, "y", height);
            // 适配刘海屏
            float density = UpAppInfoPluginManager.getInstance().getiProvider().getDensityDpi(activity);
            // Dividing an int by a float gives a float: for example, 1080 pixels at density 2.75
            // gives about 392.7. A density of 0 would give Infinity or NaN rather than an
            // exception.
            JsonUtils.put(sizeObject, "width", width / density);
            JsonUtils.put(sizeObject, "height", height / density);
            //状态栏高度
            JsonUtils.put(safeAreaObject, "top", UpAppInfoPluginManager.getInstance().getiProvider().getStatusBarHeight(activity) / density);
            //虚拟按键高度
            JsonUtils.put(safeAreaObject, "bottom", UpAppInfoPluginManager.getInstance().getiProvider().getNavigationBarHeight(activity) / density);
            //机型
            JsonUtils.put(response, "model", UpAppInfoPluginManager.getInstance().getiProvider().getModel());
            //dpi
            JsonUtils.put(response, "dpi", dpiObject);
            //size
            JsonUtils.put(response, "size", sizeObject);
            //安全区域
            JsonUtils.put(response, "safeArea", safeAreaObject);

            UpAppInfoLog.logger().error("getPhoneInfoForAppInfo#result=" + response.toString() + " densityDpi=" + density);
        } catch (Exception e) {
            //数据类型异常
            UpAppInfoLog.logger().error(TAG + "execute err: " + e.getMessage());
        }
        // Runs after the try block, so an exception still returns a success code, with a partial
        // or empty response.
        invokeSuccessResult(response);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
