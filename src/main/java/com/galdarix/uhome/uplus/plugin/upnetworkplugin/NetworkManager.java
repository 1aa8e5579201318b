/*
 * Singleton facade over a replaceable NetworkProvider. Every public method passes its arguments
 * unchanged to the provider set through setNetworkProvider and returns that provider's result. A
 * provider must be set before any query, because each method calls it directly.
 * UpNetworkPluginManager.init installs NetworkProviderImpl, and UpPluginNetworkHelper reaches
 * connectivity, telephony, WiFi and ping processes only through this object.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;

public class NetworkManager {

    /**
     * One provider serves all callers, and each setNetworkProvider call replaces it outright.
     */
    private NetworkProvider networkProvider;

    private NetworkManager(){}

    public static NetworkManager getInstance(){
        return NetworkManager.SingleHolder.instance;
    }

    private static final class SingleHolder{
        private static final NetworkManager instance = new NetworkManager();
    }

    public void setNetworkProvider(NetworkProvider networkProvider){
        this.networkProvider = networkProvider;
    }

    public NetworkInfo getActiveNetworkInfo(Context context){
        return networkProvider.getActiveNetworkInfo(context);
    }

    public boolean isConnected(Context context){
        return networkProvider.isConnected(context);
    }

    public int getNetType(NetworkInfo info){
        return networkProvider.getNetType(info);
    }

    public TelephonyManager getTelephonyManager(Context context){
        return networkProvider.getTelephonyManager(context);
    }

    public WifiManager getWifiManager(Context context){
        return networkProvider.getWifiManager(context);
    }

    public WifiInfo getWifiInfo(Context context){
        return networkProvider.getWifiInfo(context);
    }

    public String getSsid(WifiInfo info){
        return networkProvider.getSsid(info);
    }

    public int getNetworkType(TelephonyManager tm){
        return networkProvider.getNetworkType(tm);
    }

    /**
     * UpPluginNetworkHelper.pingIpAddress passes the Process returned here into isOnlinePing and
     * destroys it afterwards. The IOException from starting the process reaches the caller
     * unchanged.
     */
    public Process getIpProcess(Runtime run, String ip) throws IOException {
        return networkProvider.getIpProcess(run,ip);
    }

    public boolean isOnlinePing(Process p) throws InterruptedException {
        return networkProvider.isOnlinePing(p);
    }

}
