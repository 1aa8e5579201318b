/*
 * Static helpers that read device and app state: network connectivity and type, OS and package
 * versions, manifest metadata, a Context's class name, a stored SDK version, and a masked debug
 * dump of a message's text form. Several lookups catch their own failures and return a fallback
 * such as UNKNOWN, an empty string, 0 or null instead of throwing.
 */
package com.galdarix.uhome.analytics.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galdarix.library.protobuf.t;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.AndroidDeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"MagicConstant", "deprecation"})
public class SystemInfo {

    // Indexed by the TelephonyManager network type value, so each position must match that
    // constant's number; for example, index 13 is LTE. Index 0 doubles as the fallback.
    private static final String[] NETWORK_TYPES = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA",
            "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "iDen", "EVDO_B", "LTE",
            "eHRPD", "HSPA+", "GSM", "TD_SCDMA", "IWLAN"};

    public static String getSdkVersion(Context applicationContext) {
        // Returns an empty string when the SDK version key was never stored.
        return PreferenceStore.getInstance(applicationContext).getString(
                "u_sdk_ver", "");
    }

    public static boolean isNetworkConnected(Context context) {
        // Without the INTERNET permission, it returns false without querying connectivity.
        if (AndroidDeviceUtil.hasPermission(context, Manifest.permission.INTERNET)) {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network and one that is not connected both count as offline, and both
            // are logged.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                uSDKLogger.error("Network error");
                return false;
            }
        } else {
            uSDKLogger.error("lost----> " + Manifest.permission.INTERNET);
            return false;
        }
    }


    public static boolean logProtobuf(t stringAble) {
        try {
            String str = stringAble.toString();
            if (TextUtils.isEmpty(str)) {
                uSDKLogger.warn("nothing to show");
                return false;
            }
            // The limit of 10 yields at most ten pieces; any text past the ninth newline stays in
            // the tenth piece.
            String[] parts = str.split("\n", 10);
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < parts.length; i++) {
                String line = parts[i];
                // mask the app key line before it reaches the log
                if (line.contains("appkey")) {
                    if (i < parts.length - 1) {
                        builder.append("  appKey: \"????\" \n");
                        continue;
                    }
                }
                builder.append(line).append("\n");
            }

            uSDKLogger.debug("protobuf send :\n" + builder.toString());

        } catch (Exception e) {
            // Any failure, including a null argument, is logged and reported as false.
            uSDKLogger.warn("protobuf to string fail! is confuse the class extend GeneratedMessage? -> %s", e);
            return false;
        }
        return true;
    }

    public static String getCurrentTime() {
        Date currentDate = new Date();
        // A new formatter per call means no SimpleDateFormat instance is shared between threads,
        // and the English locale keeps the output independent of the device locale.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        return sDateFormat.format(currentDate);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasPhonePermission(Context context) {
        return AndroidDeviceUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getNetworkType(Context context) {
        // Stays UNKNOWN when no active network info is available, including when the lookup
        // throws.
        String networkType = NETWORK_TYPES[0];
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = getMobileNetworkType(context);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else {
                // Other transports report the platform's own type name.
                networkType = networkInfo.getTypeName();
            }
        }
        return networkType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            uSDKLogger.logException("Get network info error", e);
        }
        return null;
    }

    private static String getMobileNetworkType(Context context) {
        // Starts at 0 so that a failed lookup maps to UNKNOWN.
        int netType = 0;
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            netType = tm.getNetworkType();
        } catch (Exception e) {
            uSDKLogger.logException("Get mobile network type error", e);
        }
        // Values outside the table, such as 19 or more, also map to UNKNOWN.
        if (netType < 0 || netType >= NETWORK_TYPES.length) {
            netType = 0;
        }
        return NETWORK_TYPES[netType];
    }

    public static int getVersionCode(Context context, String packageName) {
        if (context == null) {
            return 0;
        }
        PackageManager manager = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo info = manager.getPackageInfo(TextUtils.isEmpty(packageName) ?
                    context.getPackageName() : packageName, 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            // An unknown package yields 0, the same result as a null Context.
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getActivityName(Context context) {
        if (context == null) {
            return "";
        }
        // A non-Activity Context is only logged, and its class name is still returned.
        if (!(context instanceof Activity)) {
            uSDKLogger.error("get activity name with a no activity context");
        }
        String result = null;
        try {
            result = context.getClass().getSimpleName();
        } catch (Exception e) {
            uSDKLogger.warn("to string for get activity name fail! -> %s", e);
        }
        return result == null ? "" : result;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            uSDKLogger.warn("to string for get activity Version name fail! -> %s", e);
            // An unknown package is logged and yields the text 0.0.0.
            versionName = "0.0.0";
        }
        return versionName;
    }

    public static Bundle getManifestBundle(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // This is null when the manifest declares no metadata.
            return appInfo.metaData;
        } catch (NameNotFoundException e) {
            uSDKLogger.warn("getManifestBundle excp -> %s", e);
            return null;
        }
    }

    public static String getManifestValue(Context context, String key) {
        Bundle bundle = getManifestBundle(context);
        if (bundle != null) {
            // String concatenation converts the value, so a key absent from the bundle comes back
            // as the text null, while a missing bundle gives an empty string.
            return "" + bundle.get(key);
        }
        return "";
    }
}
