/*
 * Produces a device-level identifier on a caller-supplied executor and hands it to a callback.
 * Each request first reads the value stored in the trace preferences. Only when that value is
 * blank are the generators tried in list order, and the first result that is neither blank nor
 * equal to the rejected fixed string is written back, so later calls reuse it. The order set in
 * the constructor is the priority order, with the random-UUID generator last as the fallback.
 */
package com.galdarix.uhome.uplus.page.trace.provider.impl;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceCallback;
import com.galdarix.uhome.uplus.page.trace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 扩展Id的获取，具体的逻辑
 * 1.优先从preference里面获取
 * 2.当preference里面没有的时候，使用生成的方法。优先级：序列号> IMEI > 安卓Id > UUID
 * 3.生成的新Id存入到preference.
 * 4.当获取到的值有任何的问题，则使用UUID
 */
public class ExtendIdGetter implements AsyncDataGetter {

    /**
     * Ordered id sources that obtainExtentId walks from front to back, so list index is priority.
     */
    private final List<Generator> generatorList = new ArrayList<>();

    /**
     * UniqueGenerator is last because a random UUID is never blank and contains hyphens, so it is
     * never rejected; any generator added after it would never be reached.
     */
    public ExtendIdGetter() {
        generatorList.add(new SerialGenerator());
        generatorList.add(new DeviceGenerator());
        generatorList.add(new SecureGenerator());
        generatorList.add(new UniqueGenerator());
    }

    @Override
    public void asyncGetData(final Context context, Executor executor, final PageTraceCallback<String> callback) {
        // The whole lookup, including permission checks and the preference commit, runs on the
        // executor thread, and the callback is invoked on that same thread rather than the
        // caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String extentId = obtainExtentId(context);
                if (callback != null) {
                    callback.onResult(extentId);
                }
            }
        });
    }

    private String obtainExtentId(Context context) {
        SharedPreferences preference = PageTraceHelper.getPreference(context);
        // A stored value takes precedence over generation, so the id stays the same across calls
        // and process restarts until the preference is cleared.
        String extendId = preference.getString("PREF_KEY_ANDROID_UNIQUE_ID", null);
        if (UpBaseHelper.isBlank(extendId)) {
            for (Generator generator : generatorList) {
                extendId = generator.generate(context);
                // A blank result, or one that matches this fixed string with case ignored, moves
                // on to the next generator. If the loop ends without a break, extendId keeps the
                // last generator's value.
                if (UpBaseHelper.isNotBlank(extendId) && !"9774d56d682e549c".equalsIgnoreCase(extendId)) {
                    break;
                }
            }
            // commit blocks until the write finishes, and this runs on the executor thread. The
            // value is stored whichever generator produced it, so a UUID fallback becomes the
            // persistent id.
            preference.edit().putString("PREF_KEY_ANDROID_UNIQUE_ID", extendId).commit();
        }
        return extendId;
    }

    private interface Generator {
        String generate(Context context);
    }

    private class SerialGenerator implements Generator {

        @Override
        public String generate(Context context) {
            String serial = null;
            try {
                // Without READ_PHONE_STATE the serial is not read and null is returned, so the
                // next generator is tried.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Build.getSerial exists from API 26 (O); older releases expose the static
                    // Build.SERIAL field instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        serial = Build.getSerial();
                    } else {
                        serial = Build.SERIAL;
                    }
                } else {
                    serial = null;
                }
            } catch (Exception e) {
                // Any exception is logged, and the null result lets the next generator run.
                PageTraceLog.logger().error("getSerial() failed, info:{}", e.getMessage());
            }
            return serial;
        }
    }

    private class DeviceGenerator implements Generator {

        @Override
        public String generate(Context context) {
            String imei = null;
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // 只获取系统首次插入的SIM卡的IMEI.
                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // The result stays null when the telephony service is unavailable; an
                        // exception from the call is caught below and also gives null.
                        imei = tm.getDeviceId();
                    }
                }
            } catch (Exception e) {
                PageTraceLog.logger().error("getDeviceId() failed, exception: " + e.toString(), e);
            }
            return imei;
        }

    }

    private class SecureGenerator implements Generator {

        @Override
        public String generate(Context context) {
            // Reads the ANDROID_ID setting through the content resolver. No exception is caught
            // here, so a failure leaves the runnable and the callback is not invoked.
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    private class UniqueGenerator implements Generator {
        @Override
        public String generate(Context context) {
            // Random UUID in its standard 36-character hyphenated form.
            return UUID.randomUUID().toString();
        }
    }
}
