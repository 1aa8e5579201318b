/*
 * Startup helpers called from BirdApplication. preInit first runs stopWatchDogDaemon and then
 * UpInitHelper.preInitialize; init only calls UpInitHelper.initialize. stopWatchDogDaemon acts
 * only on devices matched by isNeedStopWatcher. It uses reflection on
 * java.lang.Daemons$FinalizerWatchdogDaemon, and any failure is caught and logged.
 */
package com.galdarix.uhome.sybird.application;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.componentinit.UpInitHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class InitHelper {
    public static void preInit(Application application){

        stopWatchDogDaemon();
        UpInitHelper.preInitialize(application);
    }

    public static void init(Application application){
        UpInitHelper.initialize(application);
    }

    // 在需要的机型上通过反射获取FinalizerWatchdogDaemon实例，将其线程thread设置为null，失败时改为调用stop()
    private static void stopWatchDogDaemon() {
        if (isNeedStopWatcher()) {
            try {
                InitHelper$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("Syn","---stopWatchdogDaemon---");
                Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Field instanceField = clazz.getDeclaredField("INSTANCE");
                instanceField.setAccessible(true);
                // INSTANCE is a static field, so get is passed null.
                Object instance = instanceField.get(null);
                try {
                    // Both the thread field and the stop method are looked up on the superclass,
                    // not on the watchdog class itself.
                    if (clazz.getSuperclass() != null) {
                        Field threadField = clazz.getSuperclass().getDeclaredField("thread");
                        threadField.setAccessible(true);
                        threadField.set(instance, null);
                    }
                } catch (Throwable e) {
                    if (clazz.getSuperclass() != null) {
                        Method stopMethod = clazz.getSuperclass().getDeclaredMethod("stop");
                        stopMethod.setAccessible(true);
                        stopMethod.invoke(instance);
                    }

                }
            } catch (Throwable e) {
                Log.e("Syn","stopWatchDogDaemon",e);
            }
        }
    }

    private static boolean isNeedStopWatcher() {
        // Values are lowercased so that the lowercase list entries match. For example, "OPPO" with
        // model "OPPO R9s" on API 23 matches because "oppo r9s" contains "oppo r9".
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        int version = Build.VERSION.SDK_INT;

        // An empty manufacturer or model never matches.
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            return false;
        }

        // The special case is checked first and ignores the model.
        if (isNeedStopWatcherSpecial(manufacturer, version)) {
            return true;
        }

        List<String> manufacturerList = Arrays.asList(
                "huawei",
                "oppo",
                "gree"
        );
        List<String> modelList = Arrays.asList(
                "huawei mla-al10",
                "oppo r9",
                "oppo a59",
                "g0245d",
                "g0215d",
                "dub-al00",
                "dub-tl00",
                "dub-al20",
                "ldn-al20"
        );

        // Covers API 22 through 29. The manufacturer must match exactly, while model entries match
        // as substrings.
        if (version >= Build.VERSION_CODES.LOLLIPOP_MR1 && version <= Build.VERSION_CODES.Q && manufacturerList.contains(manufacturer)) {
            for (String item : modelList) {
                if (model.contains(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isNeedStopWatcherSpecial(String manufacturer, int version) {
        // Only API 29 with a manufacturer of exactly "huawei" or "honor" returns true; "honor" on
        // API 28 returns false here and falls through to the list check.
        if (version != Build.VERSION_CODES.Q) {
            return false;
        }
        for (String item : new String[] {"huawei", "honor"}) {
            if (item.equals(manufacturer)) {
                return true;
            }
        }
        return false;
    }
}
