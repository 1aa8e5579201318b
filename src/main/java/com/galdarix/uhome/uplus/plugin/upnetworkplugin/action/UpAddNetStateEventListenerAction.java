/*
 * Subscribes a caller, identified by the "key" parameter, to network-state changes and pushes a
 * "NetworkChanged" update whenever the connection changes. execute builds a listener and records
 * it with the subscriber manager under "NetworkChanged_" plus the key. Only then does it register
 * the listener with the shared network helper, and release undoes that registration. The matching
 * remove action looks up the same event name, so both must be given the same key.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.NetworkType;

import org.json.JSONObject;

public class UpAddNetStateEventListenerAction extends UpNetworkPluginAction {
    private static final String TAG = UpAddNetStateEventListenerAction.class.getSimpleName();

    public static final String ACTION = "addNetStateEventListenerForNetwork";

    /**
     * Kept so that release can unregister it; it is set back to null when the subscription is
     * refused, which makes release skip the helper.
     */
    private UpPluginNetworkHelper.NetStateChangeListener listener;
    /**
     * Stored so that release can reach the same application context that was used at registration.
     */
    private Activity activity;

    public UpAddNetStateEventListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String uri, JSONObject params, Activity activity) {
        super.execute(uri, params, activity);

        final String key = getKey(params);

        Log.logger().info(TAG + " UpAddNetStateEventListenerAction key= " + key);
        this.activity = activity;

        if (subscriberManager == null || subscriberManager.get() == null) {
            invokeFailResult("UpPluginSubscriberManager is null", null);
            return;
        }

        // For key "abc" the event is "NetworkChanged_abc"; UpRemoveNetStateEventListenerAction
        // builds the same string to find this listener.
        final String event = "NetworkChanged_" + key;

        boolean isOk;
        listener = new UpPluginNetworkHelper.NetStateChangeListener() {
            @Override
            public void onNetConnected(NetworkType type) {
                boolean isOnline = true;
                // Only NETWORK_NO counts as offline; every other type reports "online".
                if (type.name().equals(NetworkType.NETWORK_NO.name())) {
                    isOnline = false;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("retCode", "000000");
                    jsonObject.put("retInfo", isOnline ? "网络已连接" : "网络已断开");
                    jsonObject.put("retData", isOnline ? "online" : "offline");
                } catch (Exception e) {
                    Log.logger().error(TAG + "  UpAddNetStateEventListenerAction onNetConnected Exception: " + e.getMessage());
                }

                onChanged(createChangedData("NetworkChanged", jsonObject));
            }
        };

        // The helper registration happens only after the subscriber manager accepts the event, so
        // a refused subscription leaves no helper callback behind.
        isOk = subscriberManager.get().subscribeEvent(event, listener);
        if (isOk) {
            UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper().registerNetStateChange(activity.getApplicationContext(), listener);
        } else {
            listener = null;
        }

        onResult(createSuccessResult(null));
    }

    @Override
    public void release() {
        if (null != listener) {
            UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper().unregisterNetStateChange(activity.getApplicationContext(), listener);
        }

        super.release();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }

}
