/*
 * Builds the uniform reply that bridge calls hand back to pages: a fastjson object with retCode,
 * retInfo and an optional retData. Every factory funnels into obtainCommonResult, which omits
 * retData when it is null. baseResultToJsonObject maps an UpBaseResult and forces the code to
 * 000000 whenever the result reports success. Fixed-code helpers cover success, failure, illegal
 * argument and upload progress. putErrorRetData, putRetData and createExtras build or fill retData
 * payloads on their own. A JSONException from put is caught and logged, so the object is still
 * returned.
 */
package com.galdarix.uhome.nebula.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.CommonErrors;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import java.util.Map;

public class CommonResultHelper {
    /**
     * Same mapping, but with no retData key at all.
     */
    public static JSONObject baseResultToJsonObjectNoData(UpBaseResult<?> baseResult) {
        return baseResultToJsonObject(baseResult, null);
    }

    public static JSONObject baseResultToJsonObject(UpBaseResult<?> baseResult) {
        // Uses the result's extra data as retData; baseResult must be non-null.
        return baseResultToJsonObject(baseResult, baseResult.getExtraData());
    }

    public static JSONObject baseResultToJsonObject(UpBaseResult<?> baseResult, Object retData) {
        String retCode = baseResult.getExtraCode();
        // 成功时统一返回 000000
        if (baseResult.isSuccessful() && !UpBaseHelper.equals(retCode, "000000")) {
            retCode = "000000";
        }
        return obtainCommonResult(retCode, baseResult.getExtraInfo(), retData);
    }

    public static JSONObject obtainIllegalArgument(String illegalArg) {
        // Code 900003 with a fixed info text; the offending argument becomes retData.
        return obtainCommonResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", illegalArg);
    }

    public static JSONObject obtainFailedResult(String failedInfo) {
        return obtainCommonResult("900000", "\u64cd\u4f5c\u5931\u8d25", failedInfo);
    }
    public static JSONObject obtainSuccessResult(Object val) {
        return obtainCommonResult("000000", "\u64cd\u4f5c\u6210\u529f", val);
    }
    public static JSONObject obtainUploadProgressResult(Object val) {
        // Code 150001 marks an intermediate progress reply rather than a final result.
        return obtainCommonResult("150001", "\u8fdb\u5ea6", val);
    }

    public static JSONObject obtainErrorResult(String errorCode, String errorInfo) {
        return obtainCommonResult(errorCode, errorInfo, null);
    }

    public static JSONObject obtainErrorResult(String errorCode, String errorInfo, Object val) {
        return obtainCommonResult(errorCode, errorInfo, val);
    }

    public static JSONObject obtainCommonResult(String retCode, Object retData) {
        // retInfo is looked up from CommonErrors by the same code.
        return obtainCommonResult(retCode, CommonErrors.getInfoByCode(retCode), retData);
    }

    public static JSONObject obtainCommonResult(String retCode, String retInfo, Object retData) {
        JSONObject obj = new JSONObject();
        try {
            put(obj, "retCode", retCode);
            put(obj, "retInfo", retInfo);
            // A null retData is left out, so pages see no retData key instead of a null value.
            if (retData != null) {
                put(obj, "retData", retData);
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return obj;
    }

    /**
     * Builds a separate object, not a full reply, holding only whichever of extraCode and
     * extraData are non-null. If both are null, the result is an empty object.
     */
    public static JSONObject putErrorRetData(String extraCode, Object extraData) {
        JSONObject retData = new JSONObject();
        try {
            if (extraCode != null) {
                put(retData, "extraCode", extraCode);
            }
            if (extraData != null) {
                put(retData, "extraData", extraData);
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return retData;
    }

    public static void putRetData(JSONObject result, Object value) {
        // A null value leaves result untouched, so any existing retData is kept rather than
        // cleared.
        if (value == null) {
            return;
        }
        try {
            put(result, "retData", value);
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
    }

    /**
     * Every put in this class goes through here, which is why each caller has a JSONException
     * catch.
     */
    public static void put(JSONObject obj, String name, Object value) throws JSONException {
        obj.put(name, value);
    }

    public static JSONObject createExtras(Map<String, String> extras) {
        JSONObject extraData = new JSONObject();
        // A null or empty map gives an empty object. Entries are copied one by one, so a failure
        // keeps the keys already copied.
        if (extras == null || extras.isEmpty()) { return extraData; }
        try {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                put(extraData, e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return extraData;
    }
}
