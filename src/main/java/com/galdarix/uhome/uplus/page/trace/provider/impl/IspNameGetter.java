/*
 * Reads the SIM subscriber id on an executor thread and reduces it to a carrier code string for
 * the callback. getChineseName matches the first five characters of the id against a fixed set of
 * codes and gives "0", "1" or "2". A missing permission, a missing telephony service, a short id
 * or an unmatched prefix each produce null.
 */
package com.galdarix.uhome.uplus.page.trace.provider.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceCallback;
import com.galdarix.uhome.uplus.page.trace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.concurrent.Executor;

/**
 * 获取卡的运营商信息.
 *
 * 运营商信息根据 IMSI 获取，只支持以下几种：
 * 中国移动 -- 0
 * 中国联通 -- 1
 * 中国电信 -- 2
 *
 */
public class IspNameGetter implements AsyncDataGetter {

    @Override
    public void asyncGetData(final Context context, Executor executor, final PageTraceCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String ispName = null;
                String imsi = getSubscriberId(context);
                // At least six characters are required, although only five are used. Example:
                // "460011234567890" gives the prefix "46001", which maps to "1".
                if (UpBaseHelper.isNotBlank(imsi) && imsi.length() >= 6) {
                    ispName = getChineseName(imsi.substring(0, 5));
                }
                // The callback receives null whenever no code can be resolved, so callers must
                // accept null.
                if (callback != null)
                    callback.onResult(ispName);
            }
        });
    }

    private String getSubscriberId(Context context) {
        String imsi = null;
        try {
            // Without READ_PHONE_STATE the subscriber id is never read and null is returned.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imsi = tm.getSubscriberId();
                } else {
                    imsi = null;
                }
            }
        } catch (Exception e) {
            // Exceptions from the telephony lookup are logged and become a null result.
            PageTraceLog.logger().error("getSubscriberId() failed, exception: " + e.toString(), e);
        }
        return imsi;
    }

    private String getChineseName(String prompt) {
        // A String switch compares with equals and needs a non-null value; the caller passes a
        // substring of a non-blank id. Prefixes that are not listed fall through to null.
        switch (prompt) {
            case "46000":
            case "46002":
            case "46007":
                return "0";
            case "46001":
            case "46006":
                return "1";
            case "46003":
            case "46005":
            case "46011":
                return "2";
        }
        return null;
    }
}
