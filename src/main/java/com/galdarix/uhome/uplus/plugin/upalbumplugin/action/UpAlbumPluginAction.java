/*
 * Shared base for the album plugin actions. It fixes the page URLs and path prefixes that the
 * subclasses use, and it holds a table of error codes and messages for camera results. Every
 * outcome is turned into a JSON object from a code, a message and optional data, and that object
 * is passed to onResult. Success always carries code 000000. Failures carry a caller-supplied
 * code, and the invalid variant wraps the info text in a fixed invalid-argument message.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpAlbumPluginAction extends UpPluginAction {

    protected static final String URL_OPEN_CAMERA ="flutter://cameraentry";

    protected static final String URL_ALBUM = "flutter://photocheck";

    /**
     * Virtual-path marker taken from ResProvider. Subclasses strip it from incoming paths and put
     * it, together with FILE_PREFIX, in front of outgoing ones.
     */
    protected static final String VIRTUAL_PREFIX = ResProvider.LOCAL_VIRTUAL;

    protected static final String FILE_PREFIX = "file://";

    /**
     * Maps error codes returned by a camera page to the message reported back. It is filled once
     * in the constructor and read by UpOpenCameraAction when the result code is not 000000.
     */
    protected Map<String,String> errorMap;

    public UpAlbumPluginAction(PluginPlatform pluginPlatform) {
        errorMap = new HashMap<>();
        errorMap.put("180001","获取相机权限失败");
        errorMap.put("180002","用户取消拍照");
        errorMap.put("180003","拍照失败");
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object data) {
        JSONObject result;
        // A null payload is built by hand in createNullDataJsonResult instead of ResultUtil,
        // writing retCode, retInfo and an explicit null retData.
        if (data == null) {
            result = createNullDataJsonResult("000000", "执行成功");
        } else {
            result = ResultUtil.createJsonResult("000000", "执行成功", data);
        }
        onResult(result);
    }

    protected void invokeInvalidResult(String code,String info) {
        onResult(ResultUtil.createJsonResult(code, "参数无效(" + info + ")", null));
    }

    protected void invokeFailureResult(String code,String info) {
        onResult(ResultUtil.createJsonResult(code, info, null));
    }

    private JSONObject createNullDataJsonResult(String retCode, String desc) {
        JSONObject result = new JSONObject();
        try {
            JsonUtils.put(result, "retCode", retCode);
            JsonUtils.put(result, "retInfo", desc);
            JsonUtils.put(result, "retData", null);
        } catch (JSONException e) {
            Log.logger().warn(e.getMessage(), e);
        }
        return result;
    }

}
