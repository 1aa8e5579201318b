/*
 * Reads Android connectivity into NetState values and streams changes to subscribers. One
 * process-wide instance, created by initialize, holds a weak reference to the application context.
 * The snapshot methods query ConnectivityManager and WifiManager on each call.
 * getNetStateObservable lazily registers one receiver for connectivity broadcasts and adds a
 * listener per subscriber. On each broadcast the receiver builds a fresh snapshot and hands it to
 * every listener, and disposing a subscription removes only its own listener.
 */
package com.galdarix.uhome.uplus.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.galdarix.uhome.uplus.log.Log;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetStateRepository implements NetStateDataSource {

    private static final String INTENT_ACTION_NETWORK_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;


    private static volatile NetStateRepository instance;


    /**
     * Double-checked locking on the volatile field creates the instance once; later calls return
     * it and ignore their argument.
     */
    public static NetStateRepository initialize(Context appContext) {
        if (instance == null) {
            synchronized (NetStateRepository.class) {
                if (instance == null) {
                    instance = new NetStateRepository(appContext);
                }
            }
        }

        return instance;
    }

    /**
     * Throws until initialize has run, rather than returning null.
     */
    public static NetStateRepository getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized !");
        }

        return instance;
    }


    private WeakReference<Context> contextWeakReference;

    private NetReceiver netReceiver;

    private NetStateRepository(Context appContext) {
        this.contextWeakReference = new WeakReference<>(appContext.getApplicationContext());

    }

    private Context getContext() {
        return this.contextWeakReference.get();
    }


    @Override
    public boolean isConnected() {
        return getNetState().isConnected();
    }

    @Override
    public Single<Boolean> isConnectedAsSingle() {
        // Single.just takes the value at call time, so a later subscription still sees this state,
        // not a fresh one.
        return Single.just(isConnected());
    }

    @Override
    public NetState getNetState() {
        NetState netState = new NetState();
        NetType type = getNetType();
        netState.setType(type);
        // SSID and gateway are filled only for WIFI; for other types they are left as NetState
        // creates them.
        if (type == NetType.WIFI) {
            netState.setSsid(getSsid());
            netState.setGateway(getGateway());
        }
        return netState;
    }

    @Override
    public Single<NetState> getNetStateAsSingle() {
        return Single.just(getNetState());
    }

    @Override
    public Observable<NetState> getNetStateObservable() {
        // Each subscriber gets its own listener, and nothing is emitted until the receiver handles
        // a connectivity broadcast.
        return Observable.create(emitter -> {
            if (getContext() == null) {
                emitter.onError(new RuntimeException("context is null，please init first"));
                return;
            }

            final NetChangeListener listener = new NetChangeListener() {
                @Override
                public void onNetChanged(NetState state) {
                    emitter.onNext(state);
                }
            };

            // The disposable is set before the listener is added, so disposing removes exactly
            // this listener from the shared receiver.
            emitter.setDisposable(new NetDispose(listener));

            // Only the first subscription registers the receiver; later subscribers reuse it.
            registerNetReceiver();

            netReceiver.addNetListener(listener);
        });
    }

    private static Pair<NetType, Integer> pair(NetType type, Integer integer) {
        return Pair.create(type, integer);
    }

    private NetType getNetType() {

        if (getContext() == null) {
            return NetType.NONE;
        }
        ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTING counts too, so a network still coming up is already reported as its type.
        final List<NetworkInfo.State> states = Arrays.asList(NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING);
        // 按以太网、WiFi、移动网络的优先级取第一个已连接或连接中的类型
        return Observable.just(
                pair(NetType.ETHERNET, ConnectivityManager.TYPE_ETHERNET),
                pair(NetType.WIFI, ConnectivityManager.TYPE_WIFI),
                pair(NetType.MOBILE, ConnectivityManager.TYPE_MOBILE)
        ).filter(pair -> {
            // Example: with ethernet down and both WiFi and mobile CONNECTED the result is WIFI,
            // because first keeps the earliest match. When nothing matches, the default pair
            // yields NONE and its MAX_VALUE is never looked up.
            NetworkInfo networkInfo = connMgr.getNetworkInfo(pair.second);
            return networkInfo != null && states.contains(networkInfo.getState());
        }).first(pair(NetType.NONE, Integer.MAX_VALUE))
                .map(pair -> pair.first)
                .blockingGet();
    }

    private String getSsid() {
        if (getContext() == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing connection info gives an empty SSID instead of a failure.
        if (wifi.getConnectionInfo() == null) {
            return "";
        }
        return wifi.getConnectionInfo().getSSID();
    }

    private String getGateway() {
        if (getContext() == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        if (dhcpInfo == null) {
            return "";
        }
        // The int gateway holds the first address byte in its lowest 8 bits, so bytes are read low
        // to high. Masking with 0xFF keeps each part between 0 and 255 even after sign extension.
        // Example: 0x0101A8C0 formats as 192.168.1.1.
        long gateway = dhcpInfo.gateway;
        return String
                .format("%s.%s.%s.%s",
                        (gateway & 0xFF),
                        (gateway >> 8 & 0xFF),
                        (gateway >> 16 & 0xFF),
                        (gateway >> 24 & 0xFF));
    }

    private void registerNetReceiver() {
        // Fast path without locking once the receiver exists; the synchronized block re-checks so
        // that two first subscribers register only one receiver.
        if (netReceiver != null) {
            return;
        }
        synchronized (this) {
            if (netReceiver == null) {
                final IntentFilter filter = new IntentFilter(INTENT_ACTION_NETWORK_CHANGE);
                netReceiver = new NetReceiver();
                getContext().registerReceiver(netReceiver, filter);
            }
        }
    }



    private class NetReceiver extends BroadcastReceiver {

        /**
         * Listeners are kept in insertion order, and add refuses null and duplicates.
         */
        private List<NetChangeListener> netListeners;

        public NetReceiver() {
            this.netListeners = new ArrayList<>();
        }

        public void addNetListener(NetChangeListener listener) {
            if (listener != null && !netListeners.contains(listener)) {
                netListeners.add(listener);
            }
        }

        public void removeNetListener(NetChangeListener listener) {
            if (listener != null) {
                netListeners.remove(listener);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected; every broadcast triggers a fresh snapshot.
            notifyNetChanged();
        }

        private void notifyNetChanged() {
            final NetState netState = getNetState();
            if (netState == null) {
                Log.logger().warn("netstate is null");
                return;
            }
            // Iterating a copy lets a listener dispose itself, removing its entry from the list,
            // during delivery without a ConcurrentModificationException.
            for (NetChangeListener listener : new ArrayList<>(netListeners)) {
                if (listener != null) {
                    listener.onNetChanged(netState);
                }
            }
        }
    }


    public interface NetChangeListener {

        void onNetChanged(NetState state);

    }

    private class NetDispose implements Disposable {

        /**
         * Null marks this disposable as disposed, which makes dispose idempotent and drives
         * isDisposed.
         */
        private NetChangeListener listener;

        public NetDispose(NetChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            Log.logger().debug("dispose net listener");
            if (listener != null && netReceiver != null) {
                netReceiver.removeNetListener(listener);
            }
            listener = null;
        }

        @Override
        public boolean isDisposed() {
            return listener == null;
        }
    }
}
