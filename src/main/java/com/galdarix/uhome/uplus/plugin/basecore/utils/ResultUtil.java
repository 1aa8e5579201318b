/*
 * Reads and builds the plugin's standard result object, a JSONObject holding retCode, retInfo and
 * an optional retData. The readers never throw: bad input gives empty strings or null, and success
 * means retCode equals UpPluginErrors.ExtraCode.SUCCESS.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带转换方法的解析类
 */
public class ResultUtil {

    public static final String KEY_RET_CODE = "retCode";
    public static final String KEY_RET_INFO = "retInfo";
    public static final String KEY_RET_DATA = "retData";

    /**
     * A missing or null retCode reads as "" through JsonUtil.optString, so it counts as failure.
     */
    public static boolean isSuccessful(JSONObject result) {
        return UpPluginErrors.ExtraCode.SUCCESS.equals(getRetCode(result));
    }

    public static String getRetCode(JSONObject result) {
        return JsonUtil.optString(result, KEY_RET_CODE);
    }

    public static String getRetInfo(JSONObject result) {
        return JsonUtil.optString(result, KEY_RET_INFO);
    }

    /**
     * Returns null after logging an error when retData is absent or not a JSON object, and also
     * when result is null.
     */
    public static JSONObject getRetData(JSONObject result) {
        JSONObject retData = null;
        try {
            retData = result.getJSONObject(KEY_RET_DATA);
        } catch (Exception e) {
            Log.logger().error("getRetData:" + e.getMessage(), e);
        }
        return retData;
    }

    private static String concatExtraInfo(final String extraInfo, final String append) {
        if (StringsUtil.isNullOrBlank(append)) {
            return extraInfo;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(extraInfo);
        builder.append(": '");
        builder.append(append);
        builder.append("'");
        return builder.toString();
    }

    public static JSONObject createResult(String extraCode, String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * Copies an UpBaseResult's code, info and extra data into the three keys; result must be
     * non-null.
     */
    public static JSONObject createJsonResult(UpBaseResult<?> result) {
        return createJsonResult(result.getExtraCode(), result.getExtraInfo(), result.getExtraData());
    }

    /**
     * retData is left out entirely when data is null. A JSONException from any put is logged as a
     * warning, and the keys already written are still returned.
     */
    public static JSONObject createJsonResult(String extraCode, String extraInfo, Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.put(jsonObject, KEY_RET_CODE, extraCode);
            JsonUtils.put(jsonObject, KEY_RET_INFO, extraInfo);
            if (data != null) {
                JsonUtils.put(jsonObject, KEY_RET_DATA, data);
            }
        } catch (JSONException e) {
            Log.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

}
