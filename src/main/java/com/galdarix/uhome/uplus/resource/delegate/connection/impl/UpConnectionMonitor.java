/*
 * Reads Android connectivity state on demand and passes connectivity broadcasts on to registered
 * listeners. Adding the first listener registers a broadcast receiver. Removing the last listener,
 * or clearing them all, unregisters it. On each broadcast the cached WiFi IP is dropped, then
 * every listener gets the fresh availability and the active NetworkInfo. getCurrentDownloadNetInfo
 * builds a network snapshot; it sets the device IP only when the privacy flag is on, using the
 * cellular or WiFi lookup chosen by the active network type.
 */
package com.galdarix.uhome.uplus.resource.delegate.connection.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadNetInfo;

import java.lang.ref.SoftReference;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class UpConnectionMonitor implements ConnectionDelegate {

    private final Context context;

    /**
     * LinkedHashSet ignores duplicate listeners and keeps insertion order, so listeners are
     * notified in the order they were added. The set also serves as the lock around every listener
     * change and every receiver register or unregister.
     */
    private final Set<UpConnectionListener> listeners;

    /**
     * Non-null exactly while a receiver is registered with the context; it is changed only inside
     * the listeners lock.
     */
    private ConnectionChangeReceiver receiver;

    //缓存WiFi的IP地址，避免重复获取
    private SoftReference<Integer> mIpAddressCache;

    public UpConnectionMonitor(Context context) {
        this.context = context;
        this.listeners = new LinkedHashSet<>();
        // Starts as an empty reference, so get() returns null and the field itself never needs a
        // null check.
        this.mIpAddressCache = new SoftReference<>(null);
    }

    private void clearIpAddressCache() {
        if (mIpAddressCache.get() != null) {
            mIpAddressCache.clear();
        }
    }

    @Override
    public boolean isAvailable() {
        // True only when an active network exists and reports itself connected.
        return isOnline();
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isMobile() {
        return getActiveNetworkType() == TYPE_MOBILE;
    }

    public boolean isWifi() {
        return getActiveNetworkType() == TYPE_WIFI;
    }

    /**
     * Queries the system afresh on each call. It maps ConnectivityManager's mobile and WiFi types
     * to this interface's constants; any other type, or no active network, gives TYPE_NONE (-1).
     */
    public int getActiveNetworkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return TYPE_MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                default:
                    // TODO :其它类型网络
                    break;
            }
        }
        return TYPE_NONE;
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        // getSystemService can return null, so the result is null when there is no manager as well
        // as when there is no active network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void addConnectionListener(UpConnectionListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
            // registerMonitor returns early when a receiver already exists, so calling it after
            // every add registers the receiver only once.
            if (!listeners.isEmpty()) {
                registerMonitor();
            }
        }
    }

    public void removeConnectionListener(UpConnectionListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
            // The receiver is unregistered only when the last listener is gone.
            if (listeners.isEmpty()) {
                unregisterMonitor();
            }
        }
    }

    public void clearConnectionListeners() {
        synchronized (listeners) {
            listeners.clear();
            // unregisterMonitor does nothing when no receiver is registered, so clearing an empty
            // set is harmless.
            unregisterMonitor();
        }
    }

    /**
     * Listeners run while the lock is held; a listener that adds or removes a listener does so on
     * the same thread, so the lock is re-entered; iteration runs over a copy of the set, so such
     * changes take effect from the next broadcast.
     */
    private void notifyConnectionChanged(Context context) {
        synchronized (listeners) {
            // Availability is computed once per broadcast, so every listener in this round sees
            // the same snapshot.
            NetworkInfo networkInfo = getActiveNetworkInfo();
            boolean available = networkInfo != null && networkInfo.isConnected();
            for (UpConnectionListener listener : new ArrayList<>(listeners)) {
                listener.onConnectionChanged(context, available, networkInfo);
            }
        }
    }

    private void registerMonitor() {
        if (receiver != null) {
            return;
        }

        receiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    private void unregisterMonitor() {
        if (receiver == null) {
            return;
        }

        context.unregisterReceiver(receiver);
        // Resetting to null lets a later addConnectionListener register a new receiver.
        receiver = null;
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only lets this action through.
            if (UpResourceHelper.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                // Clears the cache before notifying, so a listener that asks for the WiFi IP reads
                // a fresh value rather than the old network's.
                clearIpAddressCache();
                UpResourceLog.logger().debug("UpConnectionMonitor.onReceive : intent = {}", intent);
                notifyConnectionChanged(context);
            }
        }
    }

    public UpDownloadNetInfo getCurrentDownloadNetInfo() {
        UpDownloadNetInfo netInfo = new UpDownloadNetInfo();
        //是否获取用户隐私
        if (UpResourceInjection.getInstance().getPrivacyAgree()) {
            // When privacy consent is given but the network is neither mobile nor WiFi, the device
            // IP is left unset instead of set to "".
            if (isMobile()) {
                netInfo.setDeviceIP(getCellularIpAddress());
            } else if (isWifi()) {
                netInfo.setDeviceIP(getWIFIIpAddress());
            }
        } else {
            netInfo.setDeviceIP("");
        }
        // The snapshot time is set on every path, including when the IP is withheld.
        netInfo.setNetStateTime(System.currentTimeMillis());
        return netInfo;
    }

    private String getWIFIIpAddress() {
        // Only the first call after the cache is empty queries WifiManager; later calls reuse the
        // cached int.
        if (mIpAddressCache.get() == null) {
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mIpAddressCache = new SoftReference<>(wifiInfo.getIpAddress());
        }
        int i = mIpAddressCache.get();
        return String.format("%d.%d.%d.%d",
                (i & 0xff), (i >> 8 & 0xff),
                (i >> 16 & 0xff), (i >> 24 & 0xff));
    }

    /**
     * 获取手机当前IP地址
     *
     * @return 第一个非回环地址，获取失败时返回 null
     */
    private String getCellularIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                     enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    // The address comes from the first non-loopback entry across all interfaces,
                    // in enumeration order, and the interface is not checked for being cellular.
                    // Both IPv4 and IPv6 pass, so an IPv6 address can be returned.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address
                            || inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public int getConnectionType() {
        // The same mapping as getActiveNetworkType: TYPE_MOBILE, TYPE_WIFI or TYPE_NONE.
        return getActiveNetworkType();
    }
}
