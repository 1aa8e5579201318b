/*
 * Works out a carrier category for the SIM on a background executor and hands it to the callback.
 * The operator code is read only when the phone-state permission is granted and the SIM is ready.
 * The leading five characters of that code are then mapped through a fixed table to "0", "1" or
 * "2". A blank code yields "3", while a non-blank code absent from the table yields an empty
 * string.
 */
package com.galdarix.uhome.uplus.uptrace.provider.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.uptrace.ActionCallback;
import com.galdarix.uhome.uplus.uptrace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.concurrent.Executor;

public class IspNameGetter implements AsyncDataGetter {

    @SuppressLint("MissingPermission")
    @Override
    public void asyncGetData(Context context, Executor executor, final ActionCallback<String> result) {
        executor.execute(() -> {
            String subscriberId = getSubscriberId(context);
            // Codes of six or more characters are cut to their first five; for example, "460011"
            // becomes "46001" and maps to "1". Shorter codes are looked up whole, so a
            // four-character code matches no case and gives "".
            String sim = UpBaseHelper.isNotBlank(subscriberId) ?
                    (subscriberId.length() >= 6 ?
                            getChineseName(subscriberId.substring(0, 5)) :
                            getChineseName(subscriberId)) :
                    "3";
            // The value is computed even when no callback is given; it is then dropped.
            if (result != null) {
                result.onResult(sim);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private String getSubscriberId(Context context) {
        // Stays empty when the permission is missing, the telephony service is absent, the SIM is
        // in any state other than ready, or the lookup throws.
        String simOperator = "";
        try {
            // 先判断有没有电话权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) context.
                        getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    // 返回SIM卡状态
                    switch (manager.getSimState()) {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            UpTraceLog.logger().info("没有Sim卡");
                            break;
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                            UpTraceLog.logger().info("Sim卡状态锁定，需要PIN解锁");
                            break;
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                            UpTraceLog.logger().info("Sim卡状态锁定，需要PUK解锁");
                            break;
                        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                            UpTraceLog.logger().info("需要网络PIN码解锁");
                            break;
                        case TelephonyManager.SIM_STATE_READY:
                            simOperator = manager.getSimOperator();
                            break;
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            UpTraceLog.logger().error("getSubscriberId  failed  exception : {}", e);
        }
        return simOperator;
    }


    /**
     * Exact-match lookup; any value not listed returns "".
     */
    private String getChineseName(String value) {
        switch (value) {
            case "46000":
                return "0";
            case "46001":
                return "1";
            case "46002":
                return "0";
            case "46003":
                return "2";
            case "46004":
                return "0";
            case "46005":
                return "2";
            case "46006":
                return "1";
            case "46007":
                return "0";
            case "46009":
                return "1";
            case "46011":
                return "2";
            default:
                return "";
        }
    }
}
