/*
 * Reports the current connection as a label: "WiFi", a mobile label such as "4G", "NONE", or an
 * empty string when unknown. The constructor stores the context in a static field and fills a
 * static SparseArray from TelephonyManager codes to labels. getNetWorkType is static but reads
 * both, so before any instance is built it returns an empty string. A later construction replaces
 * the stored context for all callers.
 */
package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

public class NetTypeGetter {
    private static final SparseArray<String> sparseArray = new SparseArray<>();
    private static Context context;

    public NetTypeGetter(Context context) {
        NetTypeGetter.context = context;

        // The NET_TYPE_ constants are compile-time constants, so they are usable here though
        // declared below; GPRS, EDGE and CDMA keep their own names while 1xRTT and IDEN map to 2G.
        sparseArray.append(TelephonyManager.NETWORK_TYPE_GPRS, NET_TYPE_GPRS);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EDGE, NET_TYPE_EDGE);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_CDMA, NET_TYPE_CDMA);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_1xRTT, NET_TYPE_GEN2);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_IDEN, NET_TYPE_GEN2);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_UMTS, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_0, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_A, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSDPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSUPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_B, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EHRPD, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSPAP, NET_TYPE_GEN3);
        // TD_SCDMA and IWLAN are mapped only above API level N; on older devices those codes fall
        // through to the empty default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            sparseArray.append(TelephonyManager.NETWORK_TYPE_TD_SCDMA, NET_TYPE_GEN3);
            sparseArray.append(TelephonyManager.NETWORK_TYPE_IWLAN, NET_TYPE_GEN4);
        }
        sparseArray.append(TelephonyManager.NETWORK_TYPE_LTE, NET_TYPE_GEN4);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_UNKNOWN, NET_TYPE_UNKNOWN);
        // Uses the local code 20 instead of a TelephonyManager field, mapping an NR reading to 5G.
        sparseArray.append(NETWORK_TYPE_NR, NET_TYPE_GEN5);
    }

    //网络类型
    private static final String NET_TYPE_NONE = "NONE";

    private static final String NET_TYPE_GPRS = "GPRS";
    private static final String NET_TYPE_EDGE = "EDGE";
    private static final String NET_TYPE_CDMA = "CDMA";

    private static final String NET_TYPE_GEN2 = "2G";
    private static final String NET_TYPE_GEN3 = "3G";
    private static final String NET_TYPE_GEN4 = "4G";
    private static final String NET_TYPE_GEN5 = "5G";
    private static final String NET_TYPE_UNKNOWN = "";

    private static final int NETWORK_TYPE_NR = 20;

    public static String getNetWorkType() {
        if (context == null) {
            return NET_TYPE_UNKNOWN;
        }

        // An absent active network leaves this empty, so "NONE" is returned only when a network is
        // reported but not available.
        String currentNetType = NET_TYPE_UNKNOWN;
        // 获取网络状态
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        if (networkInfo != null) {
            if (networkInfo.isAvailable()) {
                // 获取生效网络类型,
                int networkType = networkInfo.getType();

                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        currentNetType = getMobileType(context);
                        break;

                    case ConnectivityManager.TYPE_WIFI:
                        currentNetType = "WiFi";
                        break;

                    // Other connection types, such as ethernet, keep the empty label.
                    default:
                        break;
                }
            } else {
                currentNetType = NET_TYPE_NONE;
            }
        }
        return currentNetType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager systemService;
        if (context == null) {
            return null;
        }
        systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return systemService == null ? null : systemService.getActiveNetworkInfo();
    }

    private static String getMobileType(Context context) {
        if (context == null) {
            return NET_TYPE_UNKNOWN;
        }

        String connType = NET_TYPE_UNKNOWN;

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // getNetworkType is read twice, once for the log and once for the lookup; a code
                // missing from the map yields the empty default.
                PageTraceLog.logger().info("getMobileType:{}", manager.getNetworkType());
                connType = sparseArray.get(manager.getNetworkType(), NET_TYPE_UNKNOWN);
            }
        } catch (Exception e) {
            // Any exception from the telephony service, such as a permission error, is logged and
            // the empty label returned.
            PageTraceLog.logger().error("getMobileType() failed, exception: " + e.toString(), e);
        }
        return connType;
    }
}
