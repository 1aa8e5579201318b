/*
 * UpBaseResult values are created here with a base code plus an extra code and a message from
 * UpPluginErrors. createJsonResult then flattens a result into the JSON the H5 side receives,
 * keeping only the extra code, extra info and data, not the base code. upTypeNodeJsonArray turns
 * storage nodes into a JSON array.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.storage.node.UpTypedNode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the results of the H5 plugins: UpBaseResult values and their JSON form
 * {retCode, retInfo, retData}.
 */
public class UpPluginHelper {

    public static final String KEY_RET_CODE = "retCode";
    public static final String KEY_RET_INFO = "retInfo";
    public static final String KEY_RET_DATA = "retData";

    public static <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode code, ExtraData extraData, String extraCode, String extraInfo) {
        return new UpBaseResult<>(code, extraData, extraCode, extraInfo);
    }

    public static <ExtraData> UpBaseResult<ExtraData> createSuccessResult(ExtraData extraData) {
        // The extra code and info both come from the SUCCESS entry of the code table.
        return createResult(UpBaseCode.SUCCESS, extraData, UpPluginErrors.ExtraCode.SUCCESS,
                UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.SUCCESS));
    }

    /**
     * An INVALID result (900001) whose info names what was invalid, e.g. "操作无效: 'x'".
     */
    public static <ExtraData> UpBaseResult<ExtraData> createInvalidResult(String message) {
        return createResult(UpBaseCode.INVALID, null, UpPluginErrors.ExtraCode.INVALID,
                concatExtraInfo(UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.INVALID), message));
    }

    public static JSONObject createJsonResult(UpBaseResult<?> result) {
        // The base error code is not written; the H5 side sees only the extra code.
        return createJsonResult(result.getExtraCode(), result.getExtraInfo(), result.getExtraData());
    }

    /**
     * retCode and retInfo are always written; retData only when data is non-null.
     */
    public static JSONObject createJsonResult(String extraCode, String extraInfo, Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_RET_CODE, extraCode);
            jsonObject.put(KEY_RET_INFO, extraInfo);
            if (data != null) {
                // JSONObject.wrap turns maps, collections and arrays into their JSON forms and
                // leaves JSON values and primitives as they are.
                jsonObject.put(KEY_RET_DATA, JSONObject.wrap(data));
            }
        } catch (JSONException e) {
            // A JSON error is only logged, so the returned object may lack the fields not yet
            // written.
            UpPluginLog.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Storage nodes as [{name, createTime, updateTime, type, value}], in list order.
     */
    public static JSONArray upTypeNodeJsonArray(List<? extends UpTypedNode<?>> nodes) {
        JSONArray jsonArray = new JSONArray();
        // A null list gives an empty array rather than null.
        if (nodes == null) {
            return jsonArray;
        }
        for (UpTypedNode<?> node : nodes) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", node.getName());
                jsonObject.put("createTime", node.getCreateTime());
                jsonObject.put("updateTime", node.getUpdateTime());
                jsonObject.put("type", node.getType().name());
                jsonObject.put("value", node.getTypedValue());
            } catch (JSONException e) {
                UpPluginLog.logger().warn(e.getMessage(), e);
            }
            // The object is appended even when a put failed, holding only the fields written
            // before the error.
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    private static String concatExtraInfo(String extraInfo, String append) {
        // Blank or null text leaves the message unchanged; otherwise, for example, info X and text
        // abc give X: 'abc'.
        if (append == null || append.trim().isEmpty()) {
            return extraInfo;
        }
        return extraInfo + ": '" + append + "'";
    }
}
