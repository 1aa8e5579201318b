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
   * serializeNulls keeps null fields as explicit JSON nulls, so every field of a serialized
   * UserInfo or LoginState still appears as a key for the Dart side.
   */
  public static Gson gson = new GsonBuilder()
      .serializeNulls()
      .create();

  /**
   * Every key is read with getString, so a missing key throws JSONException and no partial
   * AuthDataArgs is returned. Numeric values such as expires_in are coerced to their string form.
   */
  public static AuthDataArgs convertJsonToArgs(String jsonData) throws JSONException {
    JSONObject obj = new JSONObject(jsonData);
    String accessToken = obj.getString("access_token");
    String expiresIn = obj.getString("expires_in");
    String refreshToken = obj.getString("refresh_token");
    String scope = obj.getString("scope");
    String uhomeUserId = obj.getString("uhome_user_id");

    AuthDataArgs args = AuthDataArgs.create();
    args.setAccessToken(accessToken);
    args.setExpirationInSeconds(expiresIn);
    args.setRefreshToken(refreshToken);
    args.setScope(scope);

    String tokenType = obj.getString("token_type");
    String uhomeAccessToken = obj.getString("uhome_access_token");
    args.setTokenType(tokenType);
    args.setUHomeToken(uhomeAccessToken);
    args.setUHomeUserId(uhomeUserId);
    return args;
  }

  /**
   * Starts from the current UserInfo and overrides only the keys present and non-null in the JSON,
   * so omitted or null fields keep their current values.
   */
  public static UserInfoArgs convertJsonToUserInfoArgs(String jsonData, UserInfo info)
      throws JSONException {
    JSONObject obj = new JSONObject(jsonData);
    UserInfoArgs args = UserInfoArgs.create(info);

    if (!obj.isNull("avatarUrl")) {
      args.setAvatarUrl(obj.getString("avatarUrl"));
    }
    if (!obj.isNull("birthday")) {
      args.setBirthday(obj.getString("birthday"));
    }
    if (!obj.isNull("education")) {
      args.setEducation(obj.getString("education"));
    }
    if (!obj.isNull("extraPhone")) {
      args.setExtraPhone(obj.getString("extraPhone"));
    }
    if (!obj.isNull("familyNum")) {
      args.setFamilyNum(obj.getString("familyNum"));
    }
    if (!obj.isNull("gender")) {
      args.setGender(obj.getString("gender"));
    }
    if (!obj.isNull("givenName")) {
      args.setGivenName(obj.getString("givenName"));
    }
    if (!obj.isNull("height")) {
      args.setHeight(obj.getString("height"));
    }
    if (!obj.isNull("weight")) {
      args.setWeight(obj.getString("weight"));
    }
    if (!obj.isNull("income")) {
      args.setIncome(obj.getString("income"));
    }
    // Only the string "1" means married; any other value, including "0" or "true", sets false.
    if (!obj.isNull("marriage")) {
      args.setMarriage(TextUtils.equals("1", obj.getString("marriage")));
    }
    if (!obj.isNull("nickname")) {
      args.setNickname(obj.getString("nickname"));
    }
    return args;
  }

  /**
   * Wraps the parsed JSON object under "retData", the envelope every success result uses. Numbers
   * come back from Gson as Double, so an integer 3 reaches Flutter as 3.0.
   */
  public static Map<String, Map<String, Object>> convertUplusApiResult(String jsonData)
      throws JsonSyntaxException {
    Map<String, Map<String, Object>> resultMap = new HashMap<>();
    Map<String, Object> map = gson.fromJson(jsonData, Map.class);
    resultMap.put("retData", map);
    return resultMap;
  }

  /**
   * "DidLogin" sets isLogin and "Logging" sets isLogining. Any other value, including null, leaves
   * both false.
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

  public static Map<String, Map<String, Object>> convertUserInfoResultJson(UserInfo info) {
    return UserPluginHelper.convertUplusApiResult(gson.toJson(info));
  }
}
