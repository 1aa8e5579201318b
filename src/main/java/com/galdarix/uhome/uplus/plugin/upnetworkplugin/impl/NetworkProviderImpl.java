/*
 * Wraps Android system services behind the NetworkProvider interface. It reads the active
 * connection from ConnectivityManager, Wi-Fi details from WifiManager and the cellular type from
 * TelephonyManager. It checks reachability by running a one-shot ping process. getWifiInfo gets
 * its WifiManager through the NetworkManager singleton rather than calling getWifiManager here, so
 * whatever provider NetworkManager holds decides which manager is used. Ping is split into two
 * calls: getIpProcess starts the process and isOnlinePing blocks until it exits.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.uplus.plugin.upnetworkplugin.NetworkManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.NetworkProvider;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import java.io.IOException;

public class NetworkProviderImpl implements NetworkProvider {

    private static final String FAKE_MAC_ADDRESS = "02:00:00:00:00:00";

    @Override
    public NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which isConnected treats as not connected.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    @Override
    public boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    @Override
    public int getNetType(NetworkInfo networkInfo) {
        // networkInfo must be non-null, so check the result of getActiveNetworkInfo before passing
        // it here.
        return networkInfo.getType();
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public WifiInfo getWifiInfo(Context context) {
        return NetworkManager.getInstance().getWifiManager(context).getConnectionInfo();
    }

    @Override
    public WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public String getSsid(WifiInfo info) {
        String ssid = info.getSSID();
        // Android reports a named SSID wrapped in double quotes, so "HomeNet" with quotes becomes
        // HomeNet; a value that lacks either quote is returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public int getNetworkType(TelephonyManager tm) {
        int cellType;
        try {
            cellType = tm.getNetworkType();
        } catch (Exception e) {
            Log.logger().error("getCellularGen Exception", e);
            // Any exception from the telephony call is logged and mapped to NETWORK_TYPE_UNKNOWN
            // instead of propagating.
            cellType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        return cellType;
    }

    @Override
    public Process getIpProcess(Runtime runtime, String urlString) throws IOException {
        // String.valueOf turns a null target into the text null. Rejecting a leading dash after
        // trimming stops the target from being read as a ping option, so an input such as -f
        // throws IOException.
        String target = String.valueOf(urlString).trim();
        if (target.startsWith("-")) {
            throw new IOException("Invalid ping target: " + target);
        }
        // Sends one echo request (-c 1) with a 3-second deadline (-w 3). The argument array form
        // passes the target as a single argument without shell parsing.
        return runtime.exec(new String[]{"ping", "-c", "1", "-w", "3", target});
    }

    @Override
    public boolean isOnlinePing(Process process) throws InterruptedException {
        // ping exits with status 0 only when a reply arrived, and waitFor blocks the calling
        // thread until the process ends.
        return process.waitFor() == 0;
    }
}
