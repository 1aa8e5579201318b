/*
 * Turns system connectivity-change broadcasts into callbacks carrying a coarse network type.
 * onReceive filters for the connectivity action and reads the active network through the
 * connectivity service. It maps that network to none, Wi-Fi, mobile or unknown, then calls every
 * registered observer in list order. Observers pile up in one list until unregisterNetStateChange
 * clears them all at once, so removal is all-or-nothing.
 */
package com.galdarix.uhome.uplus.plugins.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.NetworkType;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化广播接收者
 */

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * 网络状态变化回调接口
     */
    public interface NetStateChangeObserver {
        void onNetConnected(NetworkType networkType);
    }

    /**
     * Observers are called in registration order; adding the same observer twice makes it fire
     * twice.
     */
    private List<NetStateChangeObserver> observers = new ArrayList<>();


    public void registerNetStateChange(NetStateChangeObserver observer) {
        observers.add(observer);
    }

    /**
     * Clears every observer but leaves the receiver registered with the context; the caller must
     * unregister it separately.
     */
    public void unregisterNetStateChange() {
        if (observers != null) {
            observers.clear();
        }
    }

    //网络变化回调
    private void notifyNetStateChange(NetworkType networkType) {
        for (NetStateChangeObserver observer : observers) {
            observer.onNetConnected(networkType);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType networkType = getNetworkType(context);
            notifyNetStateChange(networkType);
        }
    }

    /**
     * 获取网络类型
     */
    private NetworkType getNetworkType(Context context) {
        NetworkType netType = NetworkType.NETWORK_NO;//无网络
        NetworkInfo info = getActiveNetworkInfo(context);
        // A present but unavailable network still counts as no network; any type other than Wi-Fi
        // or mobile, such as Ethernet, becomes unknown.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {//wifi
                netType = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//可能是2g/3g/4g
                netType = NetworkType.NETWORK_MOBILE;
            } else {
                netType = NetworkType.NETWORK_UNKNOWN;//未识别的网络连接
            }
        }
        return netType;
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
