/*
 * Converts the app and phone info objects into JSONObject form, one static method for each. A null
 * input yields null rather than an empty object.
 */
package com.galdarix.uhome.uplus.plugins.system;

import com.galdarix.uhome.upbase.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSystemHelper {

  public static JSONObject appInfoToJsonObject(UpAppInfo appInfo) throws JSONException {
    if (null == appInfo) {
      return null;
    }

    JSONObject obj = new JSONObject();
    // Keys mirror the UpAppInfo getters, including the mixed-case OSversion; each key is a fixed
    // string that defines the shape of the output JSON.
    JsonUtils.put(obj, "appId", appInfo.getAppId());
    JsonUtils.put(obj, "appKey", appInfo.getAppKey());
    JsonUtils.put(obj, "clientId", appInfo.getClientId());
    JsonUtils.put(obj, "appVersion", appInfo.getAppVersion());
    JsonUtils.put(obj, "haierClientId", appInfo.getHaierClientId());
    JsonUtils.put(obj, "haierClientSecret", appInfo.getHaierClientSecret());
    JsonUtils.put(obj, "haierUserCenterUrl", appInfo.getHaierUserCenterUrl());
    JsonUtils.put(obj, "grayMode", appInfo.isGrayMode());
    JsonUtils.put(obj, "testMode", appInfo.isTestMode());
    JsonUtils.put(obj, "env", appInfo.getEnv());
    JsonUtils.put(obj, "platform", appInfo.getPlatform());
    JsonUtils.put(obj, "OSversion", appInfo.getOSversion());
    JsonUtils.put(obj, "idfa", appInfo.getIdfa());
    return obj;
  }

  public static JSONObject phoneInfoToJsonObject(UpPhoneInfo phoneInfo) throws JSONException {
    if (null == phoneInfo) {
      return null;
    }

    JSONObject obj = new JSONObject();

    // Pixel width and height go into a nested dpi object as x and y, so the result is shaped like
    // {model, dpi:{x, y}}. For a 1080×2340 portrait screen measured by getDeviceDpi, dpi becomes
    // {x:1080, y:2340}.
    JSONObject dpi = new JSONObject();
    JsonUtils.put(dpi, "x", phoneInfo.getDpiWidth());
    JsonUtils.put(dpi, "y", phoneInfo.getDpiHeight());

    JsonUtils.put(obj, "model", phoneInfo.getModel());
    JsonUtils.put(obj, "dpi", dpi);

    return obj;
  }
}
