/*
 * Base class for the audio recorder actions: it binds each action to a plugin platform and turns a
 * code, a message and an optional payload into one JSON result passed to onResult.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;

import org.json.JSONObject;

public abstract class UpAudioRecorderAction extends UpPluginAction {

    public UpAudioRecorderAction(PluginPlatform pluginPlatform) {
        super();
        setPluginPlatform(pluginPlatform);
    }

    /**
     * Shorthand for a reply with no payload.
     */
    protected void invokeResult(String code, String info) {
        invokeResult(code, info, null);
    }

    /**
     * Logs the built JSON at debug level before handing it on, so every subclass reply can be
     * traced.
     */
    protected void invokeResult(String code, String info, JSONObject payload) {
        JSONObject result = ResultUtil.createJsonResult(code, info, payload);
        UpAudioRecorderLog.logger().debug("JSONObject:" + result);
        onResult(result);
    }
}
