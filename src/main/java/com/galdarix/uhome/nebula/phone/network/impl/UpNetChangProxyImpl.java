/*
 * Implements UpNetChangProxy by delegating to an UpNetworkPlugin and relaying its Boolean results
 * to the caller's callback. Any exception the plugin throws from either call is caught and logged
 * at debug level, so callers never see it. The constructor also builds lists of TelephonyManager
 * network type codes, grouped as 2G, 3G and 4G.
 */
package com.galdarix.uhome.nebula.phone.network.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.phone.network.UpNetChangProxy;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPlugin;

import java.util.ArrayList;
import java.util.List;

public class UpNetChangProxyImpl implements UpNetChangProxy {

    /**
     * Network type codes grouped by generation, filled once in the constructor.
     */
    private List<Integer> network2G = new ArrayList<>();
    private List<Integer> network3G = new ArrayList<>();
    private List<Integer> network4G = new ArrayList<>();
    private UpNetworkPlugin upNetworkPlugin;

    public UpNetChangProxyImpl(){
        this(null);
    }
    public UpNetChangProxyImpl(UpNetworkPlugin upNetworkPlugin) {
        this.upNetworkPlugin = upNetworkPlugin;
        network2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        network2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        network2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        network2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        network2G.add(TelephonyManager.NETWORK_TYPE_IDEN);
        network3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        network3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        // TD_SCDMA is added only on Android 7.1 and later, where that constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            network3G.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        }
        network4G.add(TelephonyManager.NETWORK_TYPE_LTE);
    }




    @Override
    public void networkChange(Context context, final UpBaseCallback<Boolean> callback) {
        try {
            upNetworkPlugin.addNetworkChangeListener(context, new UpBaseCallback<Boolean>() {
                @Override
                public void onResult(UpBaseResult<Boolean> result) {
                    // Passes the plugin's result through unchanged to the caller's callback.
                    callback.onResult(result);
                }
            });
        }catch (Exception e){
            //底层插件已经主动抛出异常，捕获弱化异常
            NebulaLog.logger().debug("network monitoring already exists");
        }
    }


    @Override
    public void removeNetworkListener(Context context) {
        try{
            // Any exception is logged at debug level and swallowed, so the caller cannot tell
            // whether the removal took place.
            upNetworkPlugin.removeNetworkChangeListener(context);
        }catch (Exception e){
            NebulaLog.logger().debug("Network monitoring already removed");
        }
    }

}
