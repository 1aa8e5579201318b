/*
 * Network-state utilities for the plugin, acting both as a connectivity broadcast receiver and as
 * a set of static queries. Listeners added through registerNetStateChange are kept in a list. The
 * shared receiver is registered when the first listener arrives and unregistered when the last one
 * leaves. Each CONNECTIVITY_ACTION broadcast classifies the active network as none, WiFi, mobile
 * or unknown and hands that type to every listener. The static methods read connection details
 * through NetworkManager, map cellular radio types to a generation, ping fixed hosts and send
 * tracking events to the GrowingIOInterface.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.NetworkType;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 网络相关工具类
 */
public class UpPluginNetworkHelper extends BroadcastReceiver {
    /**
     * Called once per connectivity broadcast with the coarse type of the active network.
     */
    public interface NetStateChangeListener {
        void onNetConnected(NetworkType connected);
    }

    /**
     * The field is static, so the tracker of the most recently built helper is the one every
     * gioTrace call uses.
     */
    private static GrowingIOInterface growingIOInterface;
    /**
     * Lookup sets from TelephonyManager network-type constants to cellular generation. addNetType
     * fills them and getCellularGen reads them.
     */
    private static Set<Integer> network2G = new HashSet<>();
    private static Set<Integer> network3G = new HashSet<>();
    private static Set<Integer> network4G = new HashSet<>();
    private static Set<Integer> network5G = new HashSet<>();

    public UpPluginNetworkHelper(GrowingIOInterface growingIOInterface) {
        this.growingIOInterface = growingIOInterface;
    }

    /**
     * registerNetStateChange and unregisterNetStateChange synchronize on this list itself.
     */
    private List<NetStateChangeListener> listeners = new ArrayList<>();

    public void registerNetStateChange(Context context, NetStateChangeListener netStateChangeListener) {
        synchronized (listeners) {
            // An empty list means the receiver is not yet registered, so the first listener
            // registers the manager's shared helper instance for connectivity broadcasts.
            if (listeners.size() == 0) {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper(), intentFilter);
            }
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            // Adding the same listener twice is ignored, so one unregister call removes it
            // completely.
            if (!listeners.contains(netStateChangeListener)) {
                listeners.add(netStateChangeListener);
            }
        }
    }

    public void unregisterNetStateChange(Context context, NetStateChangeListener netStateChangeListener) {
        synchronized (listeners) {
            // A listener that is unknown or already removed returns early and never causes the
            // receiver to be unregistered.
            if (listeners == null || !listeners.contains(netStateChangeListener)) {
                return;
            }
            listeners.remove(netStateChangeListener);
            // Removing the last listener unregisters the shared receiver, which reverses the
            // registration made for the first listener.
            if (listeners.size() == 0) {
                context.unregisterReceiver(UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper());
            }
        }
    }

    public void notifyNetStateChange(Context context) {
        // The network type is computed once per broadcast, so every listener gets the same value.
        NetworkType status = getNetworkType(context);
        for (NetStateChangeListener listener : listeners) {
            listener.onNetConnected(status);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            notifyNetStateChange(context);
        }
    }

    private NetworkType getNetworkType(Context context) {
        NetworkType status = NetworkType.NETWORK_NO;
        NetworkInfo networkInfo = NetworkManager.getInstance().getActiveNetworkInfo(context);
        // The check needs both a non-null active network and isConnected; if either fails, the
        // result stays NETWORK_NO. For example, WiFi info that is present while disconnected gives
        // NETWORK_NO.
        if (networkInfo != null && NetworkManager.getInstance().isConnected(context)) {
            if (NetworkManager.getInstance().getNetType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
                status = NetworkType.NETWORK_WIFI;
            } else if (NetworkManager.getInstance().getNetType(networkInfo) == ConnectivityManager.TYPE_MOBILE) {
                status = NetworkType.NETWORK_MOBILE;
            } else {
                // Connected types other than WiFi and mobile, such as Ethernet, become
                // NETWORK_UNKNOWN.
                status = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return status;
    }

    /**
     * 填充各代蜂窝网络类型集合
     */
    private static void addNetType() {
        // This runs on every getUpNetwork call. Repeated adds leave the sets unchanged because a
        // HashSet ignores duplicates.
        network2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        network2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        network2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        network2G.add(TelephonyManager.NETWORK_TYPE_IDEN);
        network2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        network3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
        // TD-SCDMA is added only on API level 25 and above. On older devices that type falls
        // through to generation 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            network3G.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        }
        network4G.add(TelephonyManager.NETWORK_TYPE_LTE);
        // LTE alone counts as 4G and NR alone counts as 5G.
        network5G.add(TelephonyManager.NETWORK_TYPE_NR);
    }

    /**
     * 判断网络类型，cell情况下的2g、3g、4g、5g获取；返回当前的网络类型
     * @param context 上下文
     * @return UpNetworkInfo Object
     */
    public static UpNetworkInfo getUpNetwork(Context context) throws UpNebulaException {
        //填充网络类型集合
        addNetType();
        // This is the same connected test as isOnline, but failure is reported by exception
        // instead of a false result.
        NetworkInfo info = NetworkManager.getInstance().getActiveNetworkInfo(context);
        if (info == null || (!NetworkManager.getInstance().isConnected(context))) {
            throw new UpNebulaException("000001", "获取当前连接的网络信息失败");
        }
        int internetState = NetworkManager.getInstance().getNetType(info);
        UpNetworkInfo network = new UpNetworkInfo();
        // Types other than WiFi and mobile raise the same error as having no connection.
        switch (internetState) {
            //wifi
            case ConnectivityManager.TYPE_WIFI:
                // combineWifiInfo and combineCellularInfo throw the same UpNebulaException when
                // the system service or info they need is missing.
                combineWifiInfo(context, network);
                break;
            //cell
            case ConnectivityManager.TYPE_MOBILE:
                combineCellularInfo(context, network);
                break;
            default:
                throw new UpNebulaException("000001", "获取当前连接的网络信息失败");
        }
        // getTypeString maps TYPE_MOBILE to "cell" and anything else to "WiFi", which only TYPE_WIFI
        // can reach here.
        network.setType(getTypeString(internetState));
        return network;
    }

    private static void combineCellularInfo(Context context, UpNetworkInfo network) throws UpNebulaException {
        // Example: a TelephonyManager that reports NETWORK_TYPE_LTE gives generation 4, stored as
        // "4G". An unlisted type gives 1, stored as "common".
        int cellularGen = getCellularGen(context);
        network.setCellType(getCellTypeString(cellularGen));
        // The IP is left empty for cellular, just as it is for WiFi.
        network.setIp("");
    }

    private static int getCellularGen(Context context) throws UpNebulaException {
        TelephonyManager telephonyManager = NetworkManager.getInstance().getTelephonyManager(context);
        if (telephonyManager == null) {
            throw new UpNebulaException("000001", "获取当前连接的网络信息失败");
        }
        // Each constant sits in exactly one set, so the order of the checks does not change the
        // result.
        int networkType = NetworkManager.getInstance().getNetworkType(telephonyManager);
        if (network2G.contains(networkType)) {
            return 2;
        } else if (network3G.contains(networkType)) {
            return 3;
        } else if (network4G.contains(networkType)) {
            return 4;
        } else if (network5G.contains(networkType)) {
            return 5;
        }
        // 1 is the fallback for any type that is in no set, including an unknown type.
        return 1;
    }

    private static void combineWifiInfo(Context context, UpNetworkInfo network) throws UpNebulaException {
        WifiInfo wifiInfo;
        // The WifiManager is used only as a gate; the WifiInfo itself comes from a separate
        // provider call.
        if (NetworkManager.getInstance().getWifiManager(context) != null) {
            wifiInfo = NetworkManager.getInstance().getWifiInfo(context);
        } else {
            wifiInfo = null;
        }
        if (wifiInfo == null) {
            throw new UpNebulaException("000001", "获取当前连接的网络信息失败");
        }
        network.setIp("");
        // Only the SSID is taken from the WifiInfo; the IP and MAC are both set empty.
        network.setSsid(NetworkManager.getInstance().getSsid(wifiInfo));
        network.setMac("");
    }

    /**
     * 获取网络连接状态
     * @param context 上下文
     * @return 网络连接情况
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = NetworkManager.getInstance().getActiveNetworkInfo(context);
        // Same connected test as getUpNetwork, but it returns false instead of throwing.
        return info != null && (NetworkManager.getInstance().isConnected(context));
    }

    /**
     * 当前手机ping的网络状态
     * @return 网络Ping
     */
    public static boolean pingIpAddress() throws IOException, InterruptedException {
        // Every branch below assigns result, so the returned value is always the outcome of the
        // ping.
        boolean result = true;
        Process p = null;
        Runtime run = Runtime.getRuntime();
        try {
            // The first fixed host is tried first, and the second fixed host only if the first
            // does not answer. Either host answering gives true.
            String ipDomain = "ping-host.example";
            p = NetworkManager.getInstance().getIpProcess(run,ipDomain);
            if (NetworkManager.getInstance().isOnlinePing(p)) {
                result = true;
            }else{
                ipDomain = "www.baidu.com";
                p = NetworkManager.getInstance().getIpProcess(run,ipDomain);
                if (NetworkManager.getInstance().isOnlinePing(p)) {
                    result = true;
                }else{
                    result = false;
                }
            }
        } finally {
            // p is still null if getIpProcess threw on the first host, hence the check. Exceptions
            // from either step still propagate after this cleanup.
            if(p!=null){
                p.destroy();
            }
            // A garbage collection is requested after every ping attempt, whether it succeeded,
            // failed or threw.
            run.gc();
        }
        return result;
    }

    /**
     * Sends an event under growId whose JSON payload holds eventName set to dialogType. Any
     * exception from building or tracking the event is logged, not thrown.
     */
    public static void gioTrace(String growId, String dialogType) {
        //没有适配gio 跳出打点
        if (growingIOInterface == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventName", dialogType);
            growingIOInterface.track(growId, jsonObject);
            Log.logger().info("Gio dialog trace:" + growId + " " + jsonObject.toString());
        } catch (Exception e) {
            Log.logger().error("Gio dialog trace exception:" + e);
        }
    }

    /**
     * Maps a cellular generation to its label. Example: 3 gives "3G", while 1 or any value outside
     * 2 to 5 gives "common".
     */
    private static String getCellTypeString(int cellGenValue) throws UpNebulaException {
        String type;
        switch (cellGenValue) {
            case 2:
                type = "2G";
                break;
            case 3:
                type = "3G";
                break;
            case 4:
                type = "4G";
                break;
            case 5:
                type = "5G";
                break;
            default:
                type = "common";
                break;
        }
        return type;
    }

    /**
     * Only TYPE_MOBILE is matched, so every other value returns "WiFi".
     */
    private static String getTypeString(int internetStateValue) throws UpNebulaException {
        String value;
        switch (internetStateValue) {
            case ConnectivityManager.TYPE_MOBILE:
                value = "cell";
                break;
            default:
                value = "WiFi";
                break;
        }
        return value;
    }
}
