/*
 * Base class for the OSS plugin actions that stores the plugin platform and sends every outcome
 * through one of two channels. A final result is built by ResultUtil and passed to onResult, and
 * an intermediate event is passed to onChanged.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpOSSAction extends UpPluginAction {
    public UpOSSAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeResult(String code, String info) {
        invokeResult(code, info, null);
    }

    protected void invokeResult(String code, String info, JSONObject data) {
        JSONObject result = ResultUtil.createJsonResult(code, info, data);
        UpOSSPluginLog.logger().debug("JSONObject:" + result);
        onResult(result);
    }

    /**
     * retCode and retInfo are written into the caller's own data object before it is sent; a put
     * failure is only logged, and the event still goes out.
     */
    protected void invokeChanged(String code, String info, JSONObject data) {
        try {
            data.put("retCode", code);
            data.put("retInfo", info);
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        UpOSSPluginLog.logger().debug("JSONObject:" + data);
        onChanged(data);
    }

    /**
     * JSONObject.optString yields "null" for a JSON null value, so that text is mapped to null,
     * while a missing key gives "".
     */
    protected String optString(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key, "");
        return "null".equals(value) ? null : value;
    }
}
