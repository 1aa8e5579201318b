/*
 * Reports device facts: the SIM carrier's display name, resolved from the SIM operator code, and
 * the build model and brand. Every carrier-lookup path that cannot produce a match returns the
 * text UNKNOWN, so callers always get a non-null string.
 */
package com.galdarix.uhome.analytics.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.StringUtil;

public final class PhoneInfo {

    public static String getSimOperatorName(Context context) {
        if (context == null) {
            return "UNKNOWN";
        }
        // Without the phone-state permission, the telephony query is never attempted.
        if (!SystemInfo.hasPhonePermission(context)) {
            uSDKLogger.warn("missing permission so return unknown from getSimOperatorName");
            return "UNKNOWN";
        }
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any SIM state other than ready yields UNKNOWN without reading the operator code.
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return "UNKNOWN";
            }
            String operator = tm.getSimOperator();
            if (StringUtil.isEmpty(operator)) {
                return "UNKNOWN";
            }
            Carrier carrier = Carrier.fromOperator(operator);
            if (carrier != null) {
                return carrier.getDisplayName();
            }
        } catch (Exception e) {
            // Any failure, including a missing TelephonyManager, is logged and ends in UNKNOWN.
            uSDKLogger.logException("get sim operator error", e);
        }
        return "UNKNOWN";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    private enum Carrier {

        MOBILE("中国移动", "46000", "46002", "46007", "46020"),

        TELECOM("中国电信", "46003", "46005", "46011"),

        UNICOM("中国联通", "46001", "46006", "46009");

        private final String displayName;

        private final String[] operatorCodes;

        Carrier(String displayName, String... operatorCodes) {
            this.displayName = displayName;
            this.operatorCodes = operatorCodes;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Scans carriers in declaration order, and each carrier's codes in listed order, returning
         * the first exact string match. A code listed under no carrier returns null.
         */
        public static Carrier fromOperator(String operator) {
            for (Carrier carrier : Carrier.values()) {
                for (String code : carrier.operatorCodes) {
                    if (StringUtil.isEqual(code, operator)) {
                        return carrier;
                    }
                }
            }
            return null;
        }
    }
}
