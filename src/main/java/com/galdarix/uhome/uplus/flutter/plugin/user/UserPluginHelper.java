/*
 * Converts between JSON strings and the argument and result objects the executors use. Inbound
 * JSON from the channel is parsed with org.json into AuthDataArgs or UserInfoArgs. Outbound values
 * are serialized with the shared Gson instance and wrapped under a "retData" key before they are
 * sent back to Flutter.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPluginHelper {

  /**
   * serializeNulls writes null fields as JSON null instead of dropping them, so outbound maps keep
   * a key for every field of the source object.
   */
  public static Gson gson = new GsonBuilder()
      .serializeNulls()
      .create();

  /**
   * Each key is read with getString, so a missing key (token_type and uhome_access_token included)
   * throws JSONException before any args are returned; expires_in is passed on as a string.
   */
  public static AuthDataArgs convertJsonToArgs(String jsonData) throws JSONException {
    JSONObject json = new JSONObject(jsonData);
    String accessToken = json.getString("access_token");
    String expiresIn = json.getString("expires_in");
    String refreshToken = json.getString("refresh_token");
    String scope = json.getString("scope");
    String uhomeUserId = json.getString("uhome_user_id");

    AuthDataArgs args = AuthDataArgs.create();
    args.setAccessToken(accessToken);
    args.setExpirationInSeconds(expiresIn);
    args.setRefreshToken(refreshToken);
    args.setScope(scope);

    String tokenType = json.getString("token_type");
    String uhomeAccessToken = json.getString("uhome_access_token");
    args.setTokenType(tokenType);
    args.setUHomeToken(uhomeAccessToken);
    args.setUHomeUserId(uhomeUserId);
    return args;
  }

  /**
   * Builds the args from info through UserInfoArgs.create and sets only the keys that are non-null
   * in jsonData; isNull is true both for an absent key and for an explicit null.
   */
  public static UserInfoArgs convertJsonToUserInfoArgs(String jsonData, UserInfo info)
      throws JSONException {
    JSONObject json = new JSONObject(jsonData);
    UserInfoArgs args = UserInfoArgs.create(info);

    if (!json.isNull("avatarUrl")) {
      args.setAvatarUrl(json.getString("avatarUrl"));
    }
    if (!json.isNull("birthday")) {
      args.setBirthday(json.getString("birthday"));
    }
    if (!json.isNull("education")) {
      args.setEducation(json.getString("education"));
    }
    if (!json.isNull("extraPhone")) {
      args.setExtraPhone(json.getString("extraPhone"));
    }
    if (!json.isNull("familyNum")) {
      args.setFamilyNum(json.getString("familyNum"));
    }
    if (!json.isNull("gender")) {
      args.setGender(json.getString("gender"));
    }
    if (!json.isNull("givenName")) {
      args.setGivenName(json.getString("givenName"));
    }
    if (!json.isNull("height")) {
      args.setHeight(json.getString("height"));
    }
    if (!json.isNull("weight")) {
      args.setWeight(json.getString("weight"));
    }
    if (!json.isNull("income")) {
      args.setIncome(json.getString("income"));
    }
    // Marriage becomes a boolean: only the string "1" gives true, so values such as "0", "2" or
    // "yes" all give false.
    if (!json.isNull("marriage")) {
      args.setMarriage(TextUtils.equals("1", json.getString("marriage")));
    }
    if (!json.isNull("nickname")) {
      args.setNickname(json.getString("nickname"));
    }
    return args;
  }

  /**
   * Gson parses into a raw Map, so JSON numbers arrive as Double (3 becomes 3.0); the map is then
   * wrapped as {"retData": map}.
   */
  public static Map<String, Map<String, Object>> convertUplusApiResult(String jsonData)
      throws JsonSyntaxException {
    Map<String, Map<String, Object>> resultMap = new HashMap<>();
    Map<String, Object> map = gson.fromJson(jsonData, Map.class);
    resultMap.put("retData", map);
    return resultMap;
  }

  /**
   * Only "DidLogin" and "Logging" set a flag; any other value, null included, serializes as
   * {"isLogin":false,"isLogining":false}.
   */
  public static String convertLoginStateJson(String loginState) {
    LoginState state = new LoginState();
    if (TextUtils.equals("DidLogin", loginState)) {
      state.setLogin(true);
    } else if (TextUtils.equals("Logging", loginState)) {
      state.setLogining(true);
    }
    return gson.toJson(state);
  }

  /**
   * Round-trips the UserInfo through Gson JSON, so the channel receives plain maps and values
   * instead of the domain object.
   */
  public static Map<String, Map<String, Object>> convertUserInfoResultJson(UserInfo info) {
    return UserPluginHelper.convertUplusApiResult(gson.toJson(info));
  }
}
