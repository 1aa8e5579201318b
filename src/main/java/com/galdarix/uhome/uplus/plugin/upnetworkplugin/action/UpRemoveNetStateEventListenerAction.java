/*
 * Ends a subscription made by UpAddNetStateEventListenerAction for the same key. It removes event
 * "NetworkChanged_" plus the key from the subscriber manager. If a listener was stored there, it
 * also unregisters that listener from the shared network helper, so no further change updates are
 * pushed.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import org.json.JSONObject;

public class UpRemoveNetStateEventListenerAction extends UpNetworkPluginAction {
    private static final String TAG = UpRemoveNetStateEventListenerAction.class.getSimpleName();

    public static final String ACTION = "removeNetStateEventListenerForNetwork";

    public UpRemoveNetStateEventListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String uri, JSONObject params, Activity activity) {
        super.execute(uri, params, activity);

        String key = getKey(params);
        Log.logger().info(TAG + " UpRemoveNetStateEventListenerAction key= " + key);

        String event = "NetworkChanged_" + key;

        // Without the subscriber manager nothing can be looked up, so a failure result is sent and
        // the helper is left untouched.
        if (subscriberManager == null || subscriberManager.get() == null) {
            invokeFailResult("UpPluginSubscriberManager is null", null);
            return;
        }

        Object object = subscriberManager.get().unsubscribeEvent(event);
        // A null return means nothing was subscribed under this key, and the call still answers
        // with success. The cast relies on the add action having stored its NetStateChangeListener
        // under this event name.
        if (object != null) {
            UpPluginNetworkHelper.NetStateChangeListener listener = (UpPluginNetworkHelper.NetStateChangeListener) object;
            UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper().unregisterNetStateChange(activity.getApplicationContext(), listener);
        }

        onResult(createSuccessResult(null));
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
