/*
 * Converts user-domain objects (auth data, user info, addresses) to and from org.json objects,
 * using the key constants inherited from UpUserDomainJsonKeys. Outgoing conversions send every
 * string field through putString, which substitutes an empty string for null. Address data goes
 * both ways: parseJsonToUserAddrArgs builds request arguments from JSON, and convertUserAddrList
 * writes a list of addresses back out with the same address keys. The class holds no state, and
 * every method is static.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.util;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keys interface only so its nested key groups can be named without qualification.
 */
public class UpUserDomainJsonHelper implements UpUserDomainJsonKeys {

    /**
     * Private, so the static helper cannot be instantiated.
     */
    private UpUserDomainJsonHelper() {
    }

    /**
     * Returns null for a null argument, otherwise a flat object of six string fields. The access
     * token is stored under user_center_access_token, not under AuthDataKeys.ACCESS_TOKEN.
     * Expiration is written as the String its getter returns.
     */
    public static JSONObject authDataToJsonObject(AuthData authData) throws JSONException {
        if (authData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        putString(jsonObject, AuthDataKeys.USER_CENTER_ACCESS_TOKEN, authData.getAccessToken());
        putString(jsonObject, AuthDataKeys.EXPIRATION_IN_SECONDS, authData.getExpirationInSeconds());
        putString(jsonObject, AuthDataKeys.REFRESH_TOKEN, authData.getRefreshToken());
        putString(jsonObject, AuthDataKeys.UHOME_TOKEN, authData.getUHomeToken());
        putString(jsonObject, AuthDataKeys.UHOME_USER_ID, authData.getUHomeUserId());
        putString(jsonObject, AuthDataKeys.UC_USER_ID, authData.getUcUserId());
        return jsonObject;
    }

    /**
     * Builds the profile object from two sources: the user id and both tokens come from auth, the
     * profile fields from userInfo. userInfo's own user id goes under offUserId, the given name
     * under realName and the mobile under phoneNumber. Neither argument is null-checked, so both
     * must be non-null.
     */
    public static JSONObject nebulaUserInfoToJsonObj(AuthData auth, UserInfo userInfo) throws Exception {
        JSONObject jsonObject = new JSONObject();
        putString(jsonObject, UpUserKeys.USER_ID, auth.getUHomeUserId());
        putString(jsonObject, UpUserKeys.NICKNAME, userInfo.getNickname());
        putString(jsonObject, UpUserKeys.AVATAR, userInfo.getAvatarUrl());
        putString(jsonObject, UpUserKeys.OFF_USER_ID, userInfo.getUserId());
        putString(jsonObject, AuthDataKeys.UHOME_TOKEN, auth.getUHomeToken());
        putString(jsonObject, AuthDataKeys.USER_CENTER_ACCESS_TOKEN, auth.getAccessToken());
        putString(jsonObject, UpUserKeys.EMAIL, userInfo.getEmail());
        putString(jsonObject, UpUserKeys.USERNAME, userInfo.getUsername());
        putString(jsonObject, UpUserKeys.REAL_NAME, userInfo.getGivenName());
        putString(jsonObject, UpUserKeys.PHONE, userInfo.getMobile());
        return jsonObject;
    }

    /**
     * Every string write goes through here, so a null value reaches JsonUtils.put as "" instead of
     * null.
     */
    private static void putString(JSONObject jsonObject, String key, String value) throws JSONException {
        JsonUtils.put(jsonObject, key, value == null ? "" : value);
    }

    /**
     * Returns null for null input. Otherwise it writes all fourteen profile fields under
     * UserExtraKeys, each defaulting to an empty string.
     */
    public static JSONObject userInfoToJsonObject(UserInfo userInfo) throws Exception {
        if (userInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        putString(jsonObject, UserExtraKeys.USER_ID, userInfo.getUserId());
        putString(jsonObject, UserExtraKeys.MOBILE, userInfo.getMobile());
        putString(jsonObject, UserExtraKeys.NICKNAME, userInfo.getNickname());
        putString(jsonObject, UserExtraKeys.GIVEN_NAME, userInfo.getGivenName());
        putString(jsonObject, UserExtraKeys.AVATAR_URL, userInfo.getAvatarUrl());
        putString(jsonObject, UserExtraKeys.BIRTHDAY, userInfo.getBirthday());
        putString(jsonObject, UserExtraKeys.EDUCATION, userInfo.getEducation());
        putString(jsonObject, UserExtraKeys.EXTRA_PHONE, userInfo.getExtraPhone());
        putString(jsonObject, UserExtraKeys.FAMILY_NUM, userInfo.getFamilyNum());
        putString(jsonObject, UserExtraKeys.MARRIAGE, userInfo.getMarriage());
        putString(jsonObject, UserExtraKeys.GENDER, userInfo.getGender());
        putString(jsonObject, UserExtraKeys.HEIGHT, userInfo.getHeight());
        putString(jsonObject, UserExtraKeys.WEIGHT, userInfo.getWeight());
        putString(jsonObject, UserExtraKeys.INCOME, userInfo.getIncome());
        return jsonObject;
    }

    /**
     * Reads every AddressMapKeys key from the JSON into a UserAddrArgs. Only the address id goes
     * onto the UserAddrImpl that UserAddrArgs.create wraps; every other field is set on the args
     * themselves. What a missing key yields is whatever JsonUtil.optString and optBoolean return.
     */
    public static UserAddrArgs parseJsonToUserAddrArgs(JSONObject jsonObject) {
        UserAddrImpl addr = new UserAddrImpl();
        addr.setAddrId(JsonUtil.optString(jsonObject, AddressMapKeys.ADDRESS_ID));
        UserAddrArgs args = UserAddrArgs.create(addr);
        args.setCountryCode(JsonUtil.optString(jsonObject, AddressMapKeys.COUNTRY_CODE));
        args.setProvince(JsonUtil.optString(jsonObject, AddressMapKeys.PROVINCE));
        args.setProvinceId(JsonUtil.optString(jsonObject, AddressMapKeys.PROVINCE_ID));
        args.setCity(JsonUtil.optString(jsonObject, AddressMapKeys.CITY));
        args.setCityId(JsonUtil.optString(jsonObject, AddressMapKeys.CITY_ID));
        args.setDistrict(JsonUtil.optString(jsonObject, AddressMapKeys.DISTRICT));
        args.setDistrictId(JsonUtil.optString(jsonObject, AddressMapKeys.DISTRICT_ID));
        args.setLine1(JsonUtil.optString(jsonObject, AddressMapKeys.LINE1));
        args.setLine2(JsonUtil.optString(jsonObject, AddressMapKeys.LINE2));
        args.setTown(JsonUtil.optString(jsonObject, AddressMapKeys.TOWN));
        args.setTownId(JsonUtil.optString(jsonObject, AddressMapKeys.TOWN_ID));
        args.setUserId(JsonUtil.optString(jsonObject, AddressMapKeys.USER_ID));
        args.setEmail(JsonUtil.optString(jsonObject, AddressMapKeys.EMAIL));
        // isDefault and isService are read as booleans, matching how convertUserAddrList writes
        // them.
        args.setDefault(JsonUtil.optBoolean(jsonObject, AddressMapKeys.IS_DEFAULT));
        args.setPostcode(JsonUtil.optString(jsonObject, AddressMapKeys.POSTCODE));
        args.setReceiverMobile(JsonUtil.optString(jsonObject, AddressMapKeys.RECEIVER_MOBILE));
        args.setReceiverName(JsonUtil.optString(jsonObject, AddressMapKeys.RECEIVER_NAME));
        args.setService(JsonUtil.optBoolean(jsonObject, AddressMapKeys.IS_SERVICE));
        args.setSource(JsonUtil.optString(jsonObject, AddressMapKeys.SOURCE));
        args.setTag(JsonUtil.optString(jsonObject, AddressMapKeys.TAG));
        return args;
    }

    /**
     * Serializes addresses with the same 21 address keys that parseJsonToUserAddrArgs reads. The
     * list itself must be non-null because the for-each loop dereferences it. Null elements are
     * skipped, so the array can be shorter than the list.
     */
    public static JSONArray convertUserAddrList(List<UserAddr> addrList) throws JSONException {
        JSONArray addrArray = new JSONArray();
        for (UserAddr userAddr : addrList) {
            if (userAddr == null) {
                continue;
            }
            JSONObject addrObj = new JSONObject();
            putString(addrObj, AddressMapKeys.ADDRESS_ID, userAddr.getAddrId());
            putString(addrObj, AddressMapKeys.USER_ID, userAddr.getUserId());
            putString(addrObj, AddressMapKeys.EMAIL, userAddr.getEmail());
            putString(addrObj, AddressMapKeys.TAG, userAddr.getTag());
            putString(addrObj, AddressMapKeys.SOURCE, userAddr.getSource());
            // The two flags are written as booleans rather than through putString, so they get no
            // empty-string default.
            JsonUtils.put(addrObj, AddressMapKeys.IS_DEFAULT, userAddr.isDefault());
            JsonUtils.put(addrObj, AddressMapKeys.IS_SERVICE, userAddr.isService());
            putString(addrObj, AddressMapKeys.RECEIVER_MOBILE, userAddr.getReceiverMobile());
            putString(addrObj, AddressMapKeys.RECEIVER_NAME, userAddr.getReceiverName());

            AddrInfo addrInfo = userAddr.getAddrInfo();
            // Location fields are written only when AddrInfo exists. Without it the object holds
            // just the nine top-level keys, so readers must cope with absent location keys.
            if (addrInfo != null) {
                putString(addrObj, AddressMapKeys.COUNTRY_CODE, addrInfo.getCountryCode());
                putString(addrObj, AddressMapKeys.POSTCODE, addrInfo.getPostcode());
                putString(addrObj, AddressMapKeys.PROVINCE, addrInfo.getProvince());
                putString(addrObj, AddressMapKeys.PROVINCE_ID, addrInfo.getProvinceId());
                putString(addrObj, AddressMapKeys.CITY, addrInfo.getCity());
                putString(addrObj, AddressMapKeys.CITY_ID, addrInfo.getCityId());
                putString(addrObj, AddressMapKeys.TOWN, addrInfo.getTown());
                putString(addrObj, AddressMapKeys.TOWN_ID, addrInfo.getTownId());
                putString(addrObj, AddressMapKeys.LINE1, addrInfo.getLine1());
                putString(addrObj, AddressMapKeys.LINE2, addrInfo.getLine2());
                putString(addrObj, AddressMapKeys.DISTRICT, addrInfo.getDistrict());
                putString(addrObj, AddressMapKeys.DISTRICT_ID, addrInfo.getDistrictId());
            }

            // Entries keep the list order of the non-null addresses.
            addrArray.put(addrObj);
        }
        return addrArray;
    }
}
