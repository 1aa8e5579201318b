/*
 * Builds request parameters for HTTP calls. getParam and getObjectParam add from, signed_at in
 * Unix seconds, and the token when MuDuUserManger has a non-empty one. They then build a string of
 * SECRET_KEY, each sorted key followed by its value, and SECRET_KEY again, and store the
 * Md5Encode.getMD5 result under sign. getRequestBody(Map) signs and wraps the map as a form body,
 * while getJsonParams adds the same fixed fields to JSON without any sign.
 */
package com.pelvador.sale.app;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleConstants {
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";


    /**
     * Mutates and returns the given map, so it must be mutable; existing from and signed_at
     * entries are overwritten.
     */
    public static Map<String,String>getParam(Map<String,String> params){
        params.put("from", "android");
        params.put("signed_at", String.valueOf(System.currentTimeMillis() / 1000));
        if (!TextUtils.isEmpty(MuDuUserManger.getUserResponseToken())) {
            params.put("token", MuDuUserManger.getUserResponseToken());
        }
        int i = 0;

        Object[] keys = params.keySet().toArray();
        // Keys are sorted by natural string order, so the sign does not depend on map iteration
        // order.
        Arrays.sort(keys);
        String sign = SECRET_KEY;
        // E.g. {b=2, a=1} with no token gives KEY + "a1b2fromandroidsigned_at" + seconds + KEY;
        // sign itself is absent on a first call, but a re-signed map includes its old sign.
        for(i=0;i<keys.length;i++){
            sign += keys[i]+params.get(keys[i]);
        }
        sign+=SECRET_KEY;
        params.put("sign", Md5Encode.getMD5(sign));

        return params;
    }

    /**
     * Same signing as getParam, but each value enters the string through its string form, so a
     * null value contributes "null".
     */
    public static Map<String,Object>getObjectParam(Map<String,Object> params){
        params.put("from", "android");
        params.put("signed_at", String.valueOf(System.currentTimeMillis() / 1000));
        if (!TextUtils.isEmpty(MuDuUserManger.getUserResponseToken())) {
            params.put("token", MuDuUserManger.getUserResponseToken());
        }
        int i = 0;

        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        String sign = SECRET_KEY;
        for(i=0;i<keys.length;i++){
            sign += String.valueOf(keys[i])+params.get(keys[i]);
        }
        sign+=SECRET_KEY;
        params.put("sign", Md5Encode.getMD5(sign));

        return params;
    }
    public static FormBody getRequestBody(Map<String, String> params) {
        params = getParam(params);
        if (params.size() > 0) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                // Null values are sent as empty strings.
                builder.add(key, params.get(key) == null ? "" : params.get(key));
            }
            return builder.build();
        }
        return null;
    }
    /**
     * Sends the string unchanged as a JSON body; no signing fields are added here.
     */
    public static RequestBody getRequestBody(String param) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),param);
    }

    /**
     * A JSONException is only printed, and the object is returned as far as it was filled.
     */
    public static String getJsonParams(JSONObject jsonObject) {
        try {
            jsonObject.put("from", "android");
            jsonObject.put("signed_at", String.valueOf(System.currentTimeMillis() / 1000));
            if (!TextUtils.isEmpty(MuDuUserManger.getUserResponseToken())) {
                jsonObject.put("token", MuDuUserManger.getUserResponseToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
