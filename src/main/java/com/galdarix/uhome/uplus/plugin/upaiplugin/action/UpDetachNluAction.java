/*
 * Detaches the NLU callback recorded in AiManager from the stored NLU object, clears that record
 * and reports success. It fails only when no NLU object was stored.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

public class UpDetachNluAction extends UpAiPluginAction {

    public static final String ACTION = "detachNluForAi";
    private static final String TAG = UpDetachNluAction.class.getSimpleName();

    public UpDetachNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        String eventNameTemp = getEventName();
        Log.logger().debug(TAG+"  UpDetachNluAction  eventNameTemp:"+eventNameTemp);
        // The NLU object is stored by UpCreateNluAction. Only its presence is checked, so the
        // callback itself may be null.
        if (AiManager.getInstance().getNlu() == null) {
            // android sdk fail to detachNlu, nlu is null
            Log.logger().error(TAG + "  fail to detachNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        // The callback is read back from AiManager and detached without checking a result code.
        AiManager.getInstance().detachNlu(AiManager.getInstance().getNluCallback());

        // The record is cleared afterwards, so getNluCallback reports no callback.
        AiManager.getInstance().setNluCallback(null);

        // success
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
