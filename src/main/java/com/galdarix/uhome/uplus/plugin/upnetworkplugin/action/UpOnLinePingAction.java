/*
 * Answers whether the network is actually reachable by running UpPluginNetworkHelper.pingIpAddress
 * off the calling thread. Each call records a trace event first, then queues the check. The answer
 * reaches the caller later through onResult from the executor's thread, either as {"isOnlinePing":
 * true|false} or as a failure carrying the exception message.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;
import android.os.AsyncTask;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import org.json.JSONObject;

public class UpOnLinePingAction extends UpNetworkPluginAction {
    private static final String TAG = UpOnLinePingAction.class.getSimpleName();

    public static final String ACTION = "isOnlinePingForNetwork";

    public UpOnLinePingAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String uri, final JSONObject params, final Activity activity) {
        super.execute(uri, params, activity);

        Log.logger().error(TAG + "  UpOnLinePingAction execute");

        UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper().gioTrace("MB19494", "智家-手机断网查询接口调用");
        // AsyncTask.SERIAL_EXECUTOR runs queued tasks one at a time, so several pending calls are
        // answered in order and never ping concurrently.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean pingIpAddress = false;
                try {
                    pingIpAddress = UpPluginNetworkHelper.pingIpAddress();
                } catch (Exception e) {
                    Log.logger().error(TAG + "  UpOnLinePingAction IOException: " + e.getMessage());
                    // The early return keeps a failed ping from also sending a success result.
                    invokeFailResult(e.getMessage(), null);
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isOnlinePing", pingIpAddress);
                } catch (Exception e) {
                    Log.logger().error(TAG + "  UpOnLinePingAction Exception: " + e.getMessage());
                }
                Log.logger().error(TAG + "  UpOnLinePingAction result: " + jsonObject.toString());
                onResult(createSuccessResult(jsonObject));
            }
        });

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
