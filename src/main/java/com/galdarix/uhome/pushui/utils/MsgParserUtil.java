/*
 * Reads values out of push message models. needReport parses a JSON string nested in the message
 * body and decides whether a read report is wanted, defaulting to reporting whenever anything
 * along that path is missing or malformed. getJumpUrl builds a page URL from a base URL and a
 * parameter map. For the key upappinfo set to "1", it substitutes URL-encoded app id, app key,
 * version name and client id through appendAppInfoParams.
 */
package com.galdarix.uhome.pushui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.model.ExtDataPage;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 消息解析工具类
 */
public class MsgParserUtil {

    /**
     * 判断是否需要上报
     *
     * @return true：需要上报，else：不需要上报
     */
    public static boolean needReport(UpPushMessage message) {
        // The whole body → extData → api → params chain sits inside the try. A null at any level,
        // unparseable JSON, or a readStatus that is not a primitive all land in the catch and fall
        // through to true.
        try {
            JsonElement params = new Gson().fromJson(message.getBody().getExtData().getApi().getParams(), JsonObject.class)
                    .getAsJsonPrimitive("readStatus");
            // Only a value whose string form is exactly "1" suppresses reporting; a JSON number 1
            // also matches, while "0" or an absent field reports.
            if (null != params && "1".equals(params.getAsString())) {//1表示不上报的
                return false;
            }
        } catch (Throwable e) {
            Log.logger().info("catch exception when parse message.data.body.extData.api.params.readStatus");
        }
        return true;
    }

    /**
     * Returns null when the page URL is empty. Otherwise it appends the params as a query string:
     * url "p.html" with {a=1, b=2} builds "&a=1&b=2", then the first "&" becomes "?", giving
     * "p.html?a=1&b=2". Ordinary values are appended without encoding, in the map's key iteration
     * order.
     */
    public static String getJumpUrl(Context context, ExtDataPage extDataPage) {
        Map<String, String> param = extDataPage.getParams();
        String url = extDataPage.getUrl();
        if (TextUtils.isEmpty(url)) {
            Log.logger().warn("url is null");
            return null;
        }
        if (param != null && param.size() > 0) {
            Set<String> keySet = param.keySet();
            StringBuffer finalParamStr = new StringBuffer();
            for (String key : keySet) {
                // With any value other than "1", upappinfo falls through and is appended literally
                // like any other key.
                if ("upappinfo".equals(key)) {//upappinfo为1特殊处理
                    if ("1".equals(param.get(key))) {
                        appendAppInfoParams(context, finalParamStr);
                        continue;
                    }
                }
                finalParamStr.append("&" + key + "=" + param.get(key));
            }
            // Every fragment starts with "&", so swapping the first character yields the query
            // separator; the length check keeps replace off an empty buffer.
            if (finalParamStr.length() > 0) {
                finalParamStr.replace(0, 1, "?");
            }
            url = url + finalParamStr.toString();
        }

        return url;
    }

    /**
     * Appends four "&name=value" pairs, each URL-encoded as UTF-8 in its own try. Java requires
     * every platform to support UTF-8, so these catch blocks are not expected to run.
     */
    private static void appendAppInfoParams(Context context, StringBuffer finalParamStr) {
        String appid = AppUtils.getAppId(context);
        String appkey = AppUtils.getAppKey(context);
        String appversion = AppUtils.getVersionName(context);
        String clientid = ClientId.getInstance().get();
        try {
            finalParamStr.append("&appid=" + URLEncoder.encode(appid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            finalParamStr.append("&appkey=" + URLEncoder.encode(appkey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            finalParamStr.append("&appversion=" + URLEncoder.encode(appversion, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            finalParamStr.append("&clientid=" + URLEncoder.encode(clientid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
