/*
 * Classifies the active connection as a short label on a background executor and passes it to the
 * callback. Cellular connections are refined through a table, built once per instance, that maps
 * telephony network-type codes to labels such as "2G", "3G", "4G", "EDGE" or "GPRS". Wi-Fi yields
 * "WiFi", and an active network reported as unavailable yields "NONE". Every other outcome yields
 * the empty string, including a missing permission, no active network or an unlisted code.
 */
package com.galdarix.uhome.uplus.uptrace.provider.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.uptrace.ActionCallback;
import com.galdarix.uhome.uplus.uptrace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.concurrent.Executor;

/**
 * 获取 Net type
 */
public class NetTypeGetter implements AsyncDataGetter {
    private static final String NET_TYPE_EDGE = "EDGE";
    private static final String NET_TYPE_GEN2 = "2G";
    private static final String NET_TYPE_GEN3 = "3G";
    private static final String NET_TYPE_GEN4 = "4G";
    private static final String NET_TYPE_CDMA = "CDMA";
    private static final String NET_TYPE_GPRS = "GPRS";
    private static final String NET_TYPE_NONE = "NONE";
    /**
     * Both undetermined and unknown cases read as this empty label.
     */
    private static final String NET_TYPE_UNKNOWN = "";
    /**
     * Keyed by TelephonyManager network-type constants; filled in the constructor and only read
     * afterwards.
     */
    private final SparseArray<String> sparseArray = new SparseArray<>();

    @SuppressLint("NewApi")
    public NetTypeGetter() {
        sparseArray.append(TelephonyManager.NETWORK_TYPE_GPRS, NET_TYPE_GPRS);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EDGE, NET_TYPE_EDGE);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_CDMA, NET_TYPE_CDMA);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_1xRTT, NET_TYPE_GEN2);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_IDEN, NET_TYPE_GEN2);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_0, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_A, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSDPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSPAP, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_HSUPA, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EVDO_B, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_EHRPD, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_UMTS, NET_TYPE_GEN3);
        sparseArray.append(TelephonyManager.NETWORK_TYPE_LTE, NET_TYPE_GEN4);

        // TD-SCDMA is added only on API levels above N, that is 25 and higher; on older releases
        // that code falls through to the "" default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            sparseArray.append(TelephonyManager.NETWORK_TYPE_TD_SCDMA, NET_TYPE_GEN3);
        }

        // The explicit unknown code maps to "", the same as the lookup default.
        sparseArray.append(TelephonyManager.NETWORK_TYPE_UNKNOWN, NET_TYPE_UNKNOWN);
    }

    @Override
    public void asyncGetData(Context context, Executor executor, final ActionCallback<String> result) {
        executor.execute(() -> {
            // Starts as "" and is overwritten only on the branches below, so a missing permission
            // or no active network leaves it empty.
            String netType = NET_TYPE_UNKNOWN;
            boolean isPermission = checkNetStatePermission(context);
            if (isPermission) {
                NetworkInfo networkInfo = getActiveNetworkInfo(context);
                if (networkInfo != null) {
                    // An active network that reports itself unavailable is the one case labelled
                    // "NONE".
                    if (!networkInfo.isAvailable()) {
                        netType = NET_TYPE_NONE;
                    } else {
                        int type = networkInfo.getType();
                        // Types other than mobile and Wi-Fi, such as Ethernet, keep the empty
                        // label.
                        if (type == ConnectivityManager.TYPE_MOBILE) {
                            netType = getMobileType(context);
                        } else if (type == ConnectivityManager.TYPE_WIFI) {
                            netType = "WiFi";
                        }
                    }
                }
            }
            if (result != null) {
                result.onResult(netType);
            }
        });
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return null;
        }

        return cm.getActiveNetworkInfo();
    }

    private boolean checkNetStatePermission(Context context) {
        // Without ACCESS_NETWORK_STATE, the connectivity service is never queried.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String getMobileType(Context context) {
        String mobiType = "";

        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) {
                int networkType = telephonyManager.getNetworkType();
                // For example, an LTE network type returns "4G"; a code not in the table returns
                // the given default "".
                mobiType = sparseArray.get(networkType, "");
            }
        } catch (Exception e) {
            // Any failure in the telephony query is logged and leaves the label empty.
            UpTraceLog.logger().error("getMobileType() failed, exception: {}", e);
        }

        return mobiType;
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


}
