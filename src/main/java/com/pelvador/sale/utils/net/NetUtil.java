/*
 * Reads the active network from ConnectivityManager and maps it to -1, 0 or 1. It also keeps one
 * static receiver registration at a time. open unregisters the previous one, registers a
 * NetBroadcastReceiver on the given context and remembers that context; release unregisters only
 * when given that same context.
 */
package com.pelvador.sale.utils.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state (-1 none, 0 mobile, 1 WiFi) and a page's listener for its changes.
 */
public class NetUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public interface NetWorkListener {
        void networkResultListener(int status);
    }

    private static NetBroadcastReceiver receiver;
    /**
     * release compares this by identity to decide whether the caller owns the registration.
     */
    private static Context receiverContext;

    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI maps to 1; every other connected type, ethernet included, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Listens for connectivity changes on the page's behalf, replacing an earlier listener. */
    public static void open(Context context, NetWorkListener listener) {
        // Drops the previous registration no matter which page made it, because it passes the
        // stored context itself.
        release(receiverContext, receiver != null);
        NetBroadcastReceiver.NetChangeListener changeListener = new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onChangeListener(int netState) {
                // Called on the main thread for each broadcast; the page's listener must not be
                // null.
                listener.networkResultListener(netState);
            }

            @Override
            public void onRegisterResult(boolean registered) {
            }
        };
        receiver = new NetBroadcastReceiver(changeListener);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the listener is normally called right away
        // with the current state.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiverContext = context;
        // Always true once registerReceiver has returned; the anonymous listener ignores it.
        changeListener.onRegisterResult(true);
    }

    /** Stops listening, when the page's listener was registered; another page's listener is left. */
    public static void release(Context context, boolean registered) {
        // Example: page A opens, then page B opens, which drops A's registration. When A then
        // releases, its context is not B's, so B keeps listening. A call with registered false
        // does nothing.
        if (registered && receiver != null && context == receiverContext) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored; the fields are cleared either way.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            receiver = null;
            receiverContext = null;
        }
    }
}
