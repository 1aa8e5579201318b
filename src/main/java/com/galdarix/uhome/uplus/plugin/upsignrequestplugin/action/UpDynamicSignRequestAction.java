/*
 * Handles the dynamicSignRequestForSignRequest call. It reads url, signKey, method, body and
 * headers from the params, builds a DynamicSignRequest and passes it to the provider through
 * SignRequestManager. The provider's result comes back to the callback field, which maps success
 * and failure to JSON results with fixed codes and returns them through onResult. A missing url,
 * or a header value that cannot be read, ends the call with an argument failure that echoes the
 * params.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpResult;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.SignRequestManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDynamicSignRequestAction extends UpSignRequestPluginAction {

    public static final String ACTION = "dynamicSignRequestForSignRequest";
    private static final String TAG = UpDynamicSignRequestAction.class.getSimpleName();
    /**
     * Holds the callback created in execute; each execute call replaces it.
     */
    private UpBaseCallback callback;

    public UpDynamicSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        DynamicSignRequest request = null;

        // A JSONException from header conversion leaves request null, which sends the call down
        // the argument-failure branch below.
        try {
            request = getDynamicSignRequest(params);
        } catch (JSONException e) {
            Log.logger().error("getDynamicSignRequest:" + e.getMessage());
        }
        if (request == null) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        Log.logger().info("dynamicSignRequest request={}", request);
        callback = new UpBaseCallback() {
            @Override
            public void onResult(UpResult result) {
                Log.logger().info("dynamicSignRequest result={}", result);
                // Success reports code 000000 with the extra data; failure reports 000001 with the
                // extra info.
                JSONObject jsonObject = result.isSuccessful() ? ResultUtil.createJsonResult("000000", "执行成功", result.getExtraData())
                        : ResultUtil.createJsonResult("000001", "执行失败", result.getExtraInfo());
                UpDynamicSignRequestAction.this.onResult(jsonObject);
            }
        };
        SignRequestManager.getInstance().dynamicSignRequest(request, callback);
    }

    protected DynamicSignRequest getDynamicSignRequest(JSONObject params) throws JSONException {
        String url = NebulaHelper.optString(params, "url");
        // An empty url yields null, which execute reports as an argument failure.
        if (url.isEmpty()) return null;
        String signKey = NebulaHelper.optString(params, "signKey");
        String method = NebulaHelper.optString(params, "method");
        String body = NebulaHelper.optString(params, "body");
        // For methods that permit no body, such as GET, a blank body is passed on as null.
        if (!HttpMethod.permitsRequestBody(method) && UpBaseHelper.isBlank(body)) {
            body = null;
        }
        Map<String, String> headers = convertToMap(NebulaHelper.optJsonObject(params, "headers"));
        return creatDynamicSignRequest(url, signKey, method, headers, body);
    }

    /**
     * Unlike UpSignRequestHelper.convertToMap, a value that getString rejects throws here instead
     * of being skipped, so one bad header fails the whole call.
     */
    public static Map<String, String> convertToMap(JSONObject headers) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (headers == null) return map;
        Iterator<String> iterator = headers.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, headers.getString(key));
        }
        return map;
    }


    /**
     * Builds the request from the values as given; no defaults are applied here.
     */
    public static DynamicSignRequest creatDynamicSignRequest(String url, String signKey, String method, Map<String, String> headers, String body) {
        return new DynamicSignRequest.Builder()
                .setMethod(method)
                .setUrl(url)
                .setHeaders(headers)
                .setContent(body)
                .setSignKey(signKey)
                .build();
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
