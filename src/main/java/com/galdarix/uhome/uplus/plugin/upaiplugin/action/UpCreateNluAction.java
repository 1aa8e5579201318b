/*
 * Creates a natural-language-understanding object from the given config and stores it in AiManager
 * for later actions. It reports failure when creation returns null.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.haierubic.ai.INlu;

import org.json.JSONObject;

public class UpCreateNluAction extends UpAiPluginAction {

    public static final String ACTION = "createNluForAi";
    private static final String TAG = UpCreateNluAction.class.getSimpleName();

    public UpCreateNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        // config is taken from the optional "config" input key and passed to createNlu unchanged.
        String config = JsonUtil.optString(inputParams, "config");

        INlu nlu = AiManager.getInstance().createNlu(config);
        // Unlike the recorder and player actions, this one stores the result only on success. A
        // failed creation therefore leaves any earlier NLU object in AiManager.
        if (nlu == null) {
            // android sdk fail to createNlu, nlu is null
            Log.logger().error(TAG + "  fail to createNlu, nlu is null");
            invokeFailResult("创建语义理解器失败");
            return;
        }

        // success
        AiManager.getInstance().setNlu(nlu);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
