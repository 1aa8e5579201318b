/*
 * Collects share details into one JSONObject for tracking, under fixed keys. Each builder method
 * passes its value through createTraceJson, which normalises it, and returns this for chaining.
 * createTraceData hands out the same object the builder keeps writing to.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.model;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;

import org.json.JSONObject;

public class TraceJsonBuilder {

    /**
     * Created once per builder; a key that is set twice keeps the later value.
     */
    private JSONObject traceData = new JSONObject();

    public TraceJsonBuilder builderShareType(String shareType) {
        createTraceJson(traceData, "sharing_type", shareType);
        return this;
    }

    public TraceJsonBuilder builderTitle(String title) {
        createTraceJson(traceData, "title", title);
        return this;
    }

    public TraceJsonBuilder builderPath(String path) {
        createTraceJson(traceData, "path", path);
        return this;
    }

    public TraceJsonBuilder builderThumImage(String thumImage) {
        createTraceJson(traceData, "thumImage", thumImage);
        return this;
    }

    public TraceJsonBuilder builderDesc(String desc) {
        createTraceJson(traceData, "desc", desc);
        return this;
    }

    public TraceJsonBuilder builderThirdPlatform(String thirdPlatform) {
        createTraceJson(traceData, "third_platform", thirdPlatform);
        return this;
    }

    public TraceJsonBuilder builderProgramId(String programId) {
        createTraceJson(traceData, "programId", programId);
        return this;
    }

    public TraceJsonBuilder builderExtraData(String extraData) {
        createTraceJson(traceData, "extraData", extraData);
        return this;
    }

    public JSONObject createTraceData() {
        // Returns the live object, not a copy, so builder calls made afterwards change what the
        // caller holds.
        return traceData;
    }

    private JSONObject createTraceJson(JSONObject traceJson, String key, String value) {
        // A null or empty value is stored as the text "null"; a value longer than 1000 characters
        // is stored as "base64". For example, a 1001-character value becomes "base64", while one
        // of exactly 1000 characters is kept.
        if (TextUtils.isEmpty(value)) {
            value = "null";
        } else if (value.length() > 1000) {
            value = "base64";
        }
        try {
            // Key and value are never null at this point, so putOpt stores the pair; any failure
            // is only logged.
            traceJson.putOpt(key, value);
        } catch (Exception e) {
            Log.logger().error("createTraceJson exception", e);
        }
        return traceJson;
    }
}
