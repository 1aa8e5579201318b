/*
 * Reports whether the device has a connected network by asking the system connectivity service for
 * its active network on every call to isAvailable; nothing is cached, so each call reflects the
 * current state.
 */
package com.galdarix.uhome.uplus.uptrace.monitor.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.uptrace.monitor.NetWorkConnection;

/**
 * uConnection 网络助手
 */
public class UpConnectionMonitor implements NetWorkConnection {
    private final Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public UpConnectionMonitor(Context context) {
        this.context = context;
    }

    /**
     * 是否连接了网络
     *
     * @return 是否连接了网络
     */
    @Override
    public boolean isAvailable() {
        NetworkInfo ni = getActiveNetworkInfo();
        // False when there is no active network at all, or when one exists but is not yet
        // connected.
        return ni != null && ni.isConnected();
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }


    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
