/*
 * Classifies the active network connection into a short label on an executor thread and passes it
 * to the callback. ConnectivityManager decides between an unavailable network ("NONE"), Wi-Fi
 * ("WiFi") and mobile. For mobile, TelephonyManager's network type is looked up in the table built
 * by the constructor, which maps each radio type to a name such as "GPRS" or a generation such as
 * "3G". A case with no match gives the empty string: no active network, another connection type,
 * or an unmapped radio type.
 */
package com.galdarix.uhome.uplus.page.trace.provider.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.page.trace.PageTraceCallback;
import com.galdarix.uhome.uplus.page.trace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.concurrent.Executor;

/**
 * 获取当前设备的网络信息.
 * 1.使用 ConnectivityManager
 * 此类回答了应用程序层关于正在进行的网络连接的问题。它提供方法来查询状态，
 * 以确定连接是否可用，它还提供了启用和解除获得连接的方法。这对于应用程序来说比直接使用net的拨号更容易
 * 2. 使用 TelephonyManager获取移动网络类型。
 * 此类提供有关电话服务的信息。它将电话服务的不同方面唯一地表示为每种类型的对象（
 * {@link android.telephony.TelephonyManager} 类和 {@link android.telephony.SubscriptionManager} 类）。
 *
 */
public class NetTypeGetter implements AsyncDataGetter {

    private static final String NET_TYPE_EDGE = "EDGE";
    private static final String NET_TYPE_GPRS = "GPRS";
    private static final String NET_TYPE_CDMA = "CDMA";
    private static final String NET_TYPE_GEN2 = "2G";
    private static final String NET_TYPE_GEN3 = "3G";
    private static final String NET_TYPE_GEN4 = "4G";
    /**
     * The empty string, not null, is the unknown result; every path assigns a non-null label, so
     * the callback never receives null.
     */
    private static final String NET_TYPE_UNKNOWN = "";
    private static final String NET_TYPE_NONE = "NONE";
    /**
     * Keyed by TelephonyManager.NETWORK_TYPE_* ints; filled once in the constructor and only read
     * afterwards.
     */
    private final SparseArray<String> sparseArray = new SparseArray<>();

    public NetTypeGetter() {
        // Some radio types keep their own names (GPRS, EDGE, CDMA), while others share a
        // generation label, such as 1xRTT and IDEN mapping to "2G".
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
        // TD_SCDMA is added only on releases above N; on older ones that type falls back to the
        // empty label.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            sparseArray.append(TelephonyManager.NETWORK_TYPE_TD_SCDMA, NET_TYPE_GEN3);
        }
        sparseArray.append(TelephonyManager.NETWORK_TYPE_LTE, NET_TYPE_GEN4);
        // NETWORK_TYPE_UNKNOWN maps explicitly to the empty label, the same as the default used
        // for any key not in the table.
        sparseArray.append(TelephonyManager.NETWORK_TYPE_UNKNOWN, NET_TYPE_UNKNOWN);
    }

    @Override
    public void asyncGetData(final Context context, Executor executor, final PageTraceCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Null when there is no active network or no connectivity service; netType then
                // stays empty rather than "NONE".
                NetworkInfo info = getActiveNetworkInfo(context);
                String netType = NET_TYPE_UNKNOWN;
                if (info != null) {
                    // 网络不可用时返回 NONE.
                    if (!info.isAvailable()) {
                        netType = NET_TYPE_NONE;
                    } else {
                        // Connection types other than mobile and Wi-Fi, such as Ethernet, leave
                        // the empty label.
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                                netType = getMobileType(context);
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                netType = "WiFi";
                                break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(netType);
                }
            }
        });
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        // 得到网络连接信息
        ConnectivityManager cm = getConnectivityManager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String getMobileType(Context context) {
        String netType;
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                // Example: NETWORK_TYPE_LTE gives "4G" and NETWORK_TYPE_HSPA gives "3G"; a type
                // that was never appended returns the default empty label.
                netType = sparseArray.get(tm.getNetworkType(), NET_TYPE_UNKNOWN);
            } else {
                netType = NET_TYPE_UNKNOWN;
            }
        } catch (Exception e) {
            // Any exception while reading the network type is logged and reported as unknown, so
            // the runnable still reaches the callback.
            PageTraceLog.logger().error("getMobileType() failed, exception: " + e.toString(), e);
            netType = NET_TYPE_UNKNOWN;
        }
        return netType;
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
