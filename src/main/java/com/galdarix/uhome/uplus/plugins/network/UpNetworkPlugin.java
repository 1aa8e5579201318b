/*
 * Answers page queries about connectivity: whether the device is online, the current connection
 * type with Wi-Fi or cellular details, change notifications, and a cloud signing request. Change
 * listening hangs on one lazily created NetStateChangeReceiver kept in a field, and each added
 * listener becomes an observer on it. removeNetworkChangeListener clears all observers,
 * unregisters the receiver and drops it, so the next add starts fresh. getNetworkInfo reads the
 * active network and classifies its transport, adding the generation for mobile or the SSID for
 * Wi-Fi, and reports failures as UpException codes 180000 to 180002. Results flow back through
 * invokeCallback from the plugin base.
 */
package com.galdarix.uhome.uplus.plugins.network;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.NetworkType;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UpNetworkPlugin extends UpPluginBase implements UpNetworkPluginDelegate {

    /**
     * Each code is paired with the message above it and carried in the UpException thrown by the
     * network info lookups.
     */
    public static final String ERROR_INFO_NONE_NETWORK = "无可用连接信息";
    public static final String ERROR_CODE_NONE_NETWORK = "180000";
    public static final String ERROR_INFO_UNKNOWN_TYPE = "未知的网络连接";
    public static final String ERROR_CODE_UNKNOWN_TYPE = "180001";
    public static final String ERROR_INFO_GET_INFO_ERROR = "获取网络信息出错";
    public static final String ERROR_CODE_GET_INFO_ERROR = "180002";
    public static final String ERROR_INFO_WIFI_DISABLED = "WiFi模块未启用";
    public static final String ERROR_CODE_WIFI_DISABLED = "180003";
    public static final String UNKNOWN_SSID = "unknown ssid";

    /**
     * 2G类型的网络类型
     */
    private final List<Integer> network2G;

    /**
     * 3G类型的网络类型
     */
    private final List<Integer> network3G;

    /**
     * 4G类型的网络类型
     */
    private final List<Integer> network4G;

    /**
     * 网络变化广播接收者
     */
    private NetStateChangeReceiver netStateChangeReceiver;

    /**
     * Fills the generation lookup tables from TelephonyManager constants; getCellularGen checks
     * them in 2G, 3G, 4G order.
     */
    public UpNetworkPlugin() {
        network2G = new ArrayList<>();
        network2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        network2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        network2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        network2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        network2G.add(TelephonyManager.NETWORK_TYPE_IDEN);
        network3G = new ArrayList<>();
        network3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        network3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        // TD-SCDMA is only added from API 25 on, where the constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            network3G.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        }
        network4G = new ArrayList<>();
        network4G.add(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @Override
    public void addNetworkChangeListener(Context context, final UpBaseCallback<Boolean> callback) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only the first add creates and registers the receiver; later adds reuse it and just
        // attach another observer.
        if (netStateChangeReceiver == null) {
            UpPluginLog.logger().info("addNetworkChangeListener again");
            netStateChangeReceiver = new NetStateChangeReceiver();
            context.registerReceiver(netStateChangeReceiver, intentFilter);
        }

        // Each call adds a new observer, so two adds with different callbacks deliver every change
        // to both.
        netStateChangeReceiver.registerNetStateChange(new NetStateChangeReceiver.NetStateChangeObserver() {

            @Override
            public void onNetConnected(NetworkType networkType) {
                // Compares enum names, so connected is true for Wi-Fi, mobile and unknown, and
                // false only for NETWORK_NO.
                boolean connected = !networkType.name().equals(NetworkType.NETWORK_NO.name());
                UpBaseResult<Boolean> result = createSuccessResult(connected);
                invokeCallback(result, callback);
            }
        });
    }

    @Override
    public void removeNetworkChangeListener(Context context) {
        // Without a prior add this does nothing, so unregisterReceiver is never called for a
        // receiver that was not registered.
        if (netStateChangeReceiver != null) {
            UpPluginLog.logger().info("removeNetworkChangeListener");
            netStateChangeReceiver.unregisterNetStateChange();
            context.unregisterReceiver(netStateChangeReceiver);
            // Cleared so the next addNetworkChangeListener registers a new receiver.
            netStateChangeReceiver = null;
        }
    }

    @Override
    public void isOnline(Context context, UpBaseCallback<Boolean> callback) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Unlike getNetworkInfo, a present but unconnected network reports false here rather than
        // an error.
        boolean isNetworkConnected = networkInfo != null && networkInfo.isConnected();
        invokeCallback(createSuccessResult(isNetworkConnected), callback);
    }

    @Override
    public void getNetworkInfo(final Activity activity, final UpBaseCallback<UpNetwork> callback) {
        // The constant item only starts the chain. With no subscribeOn, map runs getUpNetwork on
        // the subscribing thread, and observeOn moves delivery to the main thread. An UpException
        // from the lookup goes to the error consumer from throwableConsumer.
        Observable.just("1")
                .map(new Function<String, UpNetwork>() {
                    @Override
                    public UpNetwork apply(String s) throws Exception {
                        return getUpNetwork(activity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpNetwork>() {
                            @Override
                            public void accept(UpNetwork upNetwork) throws Exception {
                                UpBaseResult<UpNetwork> result = createSuccessResult(upNetwork);
                                invokeCallback(result, callback);
                            }
                        }, throwableConsumer(callback)
                );
    }

    /**
     * Always reports success with an empty string; no MAC address is read.
     */
    @Override
    public void getWifiMacAddress(Context context, UpBaseCallback<String> callback) {
        // 不获取mac地址，只返回空字符串
        invokeCallback(createSuccessResult(""), callback);
    }

    @Override
    public void dynamicSignRequest(DynamicSignRequest request, final UpBaseCallback<String> callback) {
        UpPluginLog.logger().info("dynamicSignRequest request={}", request);
        // The cloud result is logged and forwarded as is, error code included.
        UpCloud.getInstance().dynamicSignRequest(request, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                UpPluginLog.logger().info("dynamicSignRequest result={}", upBaseResult);
                invokeCallback(upBaseResult, callback);
            }
        });
    }

    /**
     * 获取当前网络信息
     * @return 网络信息
     */
    private UpNetwork getUpNetwork(Context activity) throws UpException {
        // No active network fails with 180000 before any type check.
        NetworkInfo networkInfo = getActiveNetworkInfo(activity);
        if (networkInfo == null) {
            throw new UpException(ERROR_CODE_NONE_NETWORK, ERROR_INFO_NONE_NETWORK);
        }
        int networkType = getNetworkType(networkInfo);
        // -1 marks a transport other than Wi-Fi, mobile, Bluetooth or Ethernet and fails with
        // 180001.
        if (networkType == -1) {
            throw new UpException(ERROR_CODE_UNKNOWN_TYPE, ERROR_INFO_UNKNOWN_TYPE);
        }

        UpNetwork upNetwork = new UpNetwork();
        upNetwork.setType(networkType);

        // Bluetooth (2) and Ethernet (3) return with only the type set; no extra details are
        // gathered.
        switch (networkType) {
            case 0: // 移动网络
                combineCellularInfo(activity, upNetwork);
                break;
            case 1: // wifi
                combineWifiInfo(activity, upNetwork);
        }
        return upNetwork;
    }

    /**
     * 获取连接方式：0 移动网络，1 wifi，2 蓝牙，3 以太网，-1 未知
     */
    private int getNetworkType(NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 0;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            default:
                return -1;
        }
    }


    /**
     * 获取通讯制式
     */
    private void combineCellularInfo(Context activity, UpNetwork upNetwork) throws UpException {
        // The IP is always left empty for cellular connections.
        upNetwork.setCellType(getCellularGen(activity));
        upNetwork.setIp("");
    }


    /**
     * 获取移动网络通讯制式：2 2G，3 3G，4 4G，1 未知
     */
    private int getCellularGen(Context activity) throws UpException {
        // A missing telephony service fails the whole lookup with 180002.
        TelephonyManager manager = getTelephonyManager(activity);
        if (manager == null) {
            throw new UpException(ERROR_CODE_GET_INFO_ERROR, ERROR_INFO_GET_INFO_ERROR);
        }
        //默认为未知移动网络
        int networkType = 0;
        // If reading the type throws, networkType stays 0, which is
        // TelephonyManager.NETWORK_TYPE_UNKNOWN, matches no table and yields 1.
        try {
            networkType = manager.getNetworkType();
        } catch (Exception e) {
            UpPluginLog.logger().error("getCellularGen Exception", e);
        }
        //2G
        if (network2G.contains(networkType)) {
            // Example: NETWORK_TYPE_EDGE is in the 2G table, so 2 is returned; LTE gives 4.
            return 2;
        }
        //3G
        if (network3G.contains(networkType)) {
            return 3;
        }
        //4G
        if (network4G.contains(networkType)) {
            return 4;
        }

        // Types found in no table, such as the unknown type or NR, fall through to 1.
        return 1;
    }

    /**
     * 获取wifi信息
     */
    private void combineWifiInfo(Context activity, UpNetwork upNetwork) throws UpException {

        // A missing Wi-Fi service and a null connection info both end in the 180002 exception
        // below.
        WifiInfo wifiInfo = null;
        WifiManager wm = getWifiManager(activity);
        if (wm != null) {
            wifiInfo = wm.getConnectionInfo();
        }

        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            //部分手机获取的ssid外层带有引号，去掉引号
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                // Strips one pair of surrounding quotes, so a quoted HomeNet becomes HomeNet; an
                // unquoted SSID is kept as is.
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // IP and MAC are set to empty strings rather than read.
            upNetwork.setSsid(ssid);
            upNetwork.setIp("");
            upNetwork.setMac("");
        } else {
            throw new UpException(ERROR_CODE_GET_INFO_ERROR, ERROR_INFO_GET_INFO_ERROR);
        }
    }

    /**
     * 获取网络信息
     */
    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private WifiManager getWifiManager(Context context) {
        // Gets the Wi-Fi service from the application context, while the other lookups use the
        // given context directly.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

}
