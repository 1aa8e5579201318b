/*
 * Contract for platform network access behind NetworkManager. It covers context-based lookups of
 * connectivity, telephony and WiFi objects, readers that extract a type or SSID from those
 * objects, and a process-based ping pair whose checked exceptions are passed through.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;

public interface NetworkProvider {

    NetworkInfo getActiveNetworkInfo(Context context);

    boolean isConnected(Context context);

    int getNetType(NetworkInfo info);

    TelephonyManager getTelephonyManager(Context context);

    WifiManager getWifiManager(Context context);

    WifiInfo getWifiInfo(Context context);

    String getSsid(WifiInfo info);

    int getNetworkType(TelephonyManager tm);

    Process getIpProcess(Runtime run,String ip) throws IOException;

    boolean isOnlinePing(Process p) throws InterruptedException;
}
