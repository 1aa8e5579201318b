/*
 * Runs a named method on a registered plugin action and turns the action's JSON result into calls
 * on CallMethodCallBack. getCallMethod makes a separate helper bound to one platform. callMethod
 * looks up the creator, builds a new action, sets its callback, sets an optional listener that
 * sends changes over the message channel, passes in the helper's shared subscriber manager and
 * then runs execute. Every action built this way stays in actionList until release, which releases
 * each action and then the manager.
 */
package com.galdarix.uhome.uplus.plugin.basecore.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginSubscriberManager;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallMethodHelper {

    private PluginPlatform pluginPlatform;

    private MessageChannel messageChannel;

    private CallMethodHelper(){}

    /**
     * Actions stay here after their result arrives; only release walks the list, and it does not
     * empty it.
     */
    private List<UpPluginAction> actionList = new ArrayList<>();

    /**
     * One manager is shared by all actions from this helper, so subscriptions to the same key from
     * different actions are counted together.
     */
    private UpPluginSubscriberManager manager = new UpPluginSubscriberManager();

    public static CallMethodHelper getCallMethod(PluginPlatform pluginPlatform) {
        CallMethodHelper helper = new CallMethodHelper();
        helper.pluginPlatform = pluginPlatform;
        return helper;
    }

    public void setMessageChannel(MessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }

    public void callMethod(final String eventName, String method, final JSONObject params, Activity activity, final CallMethodCallBack callback) {
        UpPluginActionCreator actionCreator = PluginActionManager.getInstance().getActionCreatorWithName(method);
        Log.logger().debug("call call.method = " + method + "  actionCreator= " + actionCreator);
        if (actionCreator != null) {
            // A new action is built for every call, including repeated calls to the same method.
            UpPluginAction upPluginAction = actionCreator.create(pluginPlatform);
            actionList.add(upPluginAction);
            Log.logger().debug("call call.method = " + method + "  action= " + upPluginAction);
            upPluginAction.setCallback(resultCallBack -> {
                Log.logger().debug("onResult call.method = " + method + " resultCallBack:" + resultCallBack);
                // When the caller gave no callback, the result is logged and dropped.
                if (callback == null) {
                    Log.logger().error("call method {} callback is null", method);
                    return;
                }
                // On success the whole result object goes to onSuccess. Otherwise onError receives
                // the code, info and data extracted from the result.
                if (ResultUtil.isSuccessful(resultCallBack)) {
                    callback.onSuccess(resultCallBack);
                } else {
                    callback.onError(ResultUtil.getRetCode(resultCallBack), ResultUtil.getRetInfo(
                            resultCallBack), ResultUtil.getRetData(resultCallBack));
                }
            });
            if(upPluginAction.isListener()) {
                upPluginAction.setListener(listenerCallBack -> {
                    Log.logger().debug("onListener call.method = " + method + " listenerCallBack:" + listenerCallBack);
                    // The channel is read each time a change arrives, so setMessageChannel may be
                    // called after callMethod. A change that arrives while no channel is set is
                    // dropped.
                    if(messageChannel != null) {
                        Log.logger().debug("before send ");
                        messageChannel.sendMessage(listenerCallBack);
                    }
                });
            }
            // The callback, listener and manager are all set before execute because the action may
            // use them, or deliver a result, during execute itself.
            upPluginAction.setSubscriptionManager(manager);
            upPluginAction.execute(eventName, params, activity);
        } else {
            Log.logger().debug("actionCreator is null");
            // A method with no registered creator is reported through notImplemented.
            if (callback != null) {
                callback.notImplemented();
            }
        }
    }

    public void sendActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        ActivityResultManager.getInstance().sendActivityResult(context, requestCode, resultCode, intent);
    }

    public void release() {

        if(actionList != null && !actionList.isEmpty()) {
            // Because the list is kept, calling release a second time calls release on the same
            // actions again.
            for (UpPluginAction action : actionList) {
                if(action == null) {
                    continue;
                }
                action.release();
            }
        }

        if(manager != null) {
            manager.release();
            // Actions built by a later callMethod receive a reference that holds null as their
            // manager.
            manager = null;
        }

    }
}
