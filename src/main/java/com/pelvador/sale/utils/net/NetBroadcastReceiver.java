/*
 * On each CONNECTIVITY_ACTION, asks NetUtil for the current state and passes it to the listener;
 * other actions are ignored. onRegisterResult is called by NetUtil after registerReceiver.
 */
package com.pelvador.sale.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Passes connectivity changes on as NetUtil's states: -1 none, 0 mobile, 1 WiFi.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onChangeListener(int netState);

        void onRegisterResult(boolean registered);
    }

    private final NetChangeListener listener;

    public NetBroadcastReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            // The state is read from ConnectivityManager when the broadcast arrives rather than
            // from the intent extras.
            listener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }
}
