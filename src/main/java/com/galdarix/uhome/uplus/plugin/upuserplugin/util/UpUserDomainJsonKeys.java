/*
 * Groups the JSON key strings used when user-domain objects are converted, with one nested
 * interface per payload shape: auth data, user profile, extended user info and addresses. Some
 * names repeat across groups with different strings (ACCESS_TOKEN is access_token in one and
 * accessToken in another), so the group chosen decides the wire key.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.util;

public interface UpUserDomainJsonKeys {
    /**
     * Snake_case keys for token data; the helper writes the access token under
     * USER_CENTER_ACCESS_TOKEN.
     */
    interface AuthDataKeys {
        String SCOPE = "scope";
        String TOKEN_TYPE = "token_type";
        String EXPIRATION_IN_SECONDS = "expires_in";
        String REFRESH_TOKEN = "refresh_token";
        String ACCESS_TOKEN = "access_token";
        String UC_USER_ID = "uc_user_id";
        String UHOME_TOKEN = "uhome_access_token";
        String UHOME_USER_ID = "uhome_user_id";
        String USER_CENTER_ACCESS_TOKEN = "user_center_access_token";
    }

    /**
     * Camel-case keys for the profile object built from auth data plus user info.
     */
    interface UpUserKeys {

        String USER_ID = "userId";
        String OFF_USER_ID = "offUserId";
        String NICKNAME = "nickname";
        String AVATAR = "avatar";
        String EXTRAS = "extras";
        /**
         * Differs from AuthDataKeys.ACCESS_TOKEN only in spelling style, so the two are not
         * interchangeable.
         */
        String ACCESS_TOKEN = "accessToken";
        String EMAIL = "email";
        String USERNAME = "username";
        String REAL_NAME = "realName";
        String PHONE = "phoneNumber";
    }

    /**
     * Keys for the fourteen profile fields written by userInfoToJsonObject.
     */
    interface UserExtraKeys {
        String USER_ID = "userId";
        String MOBILE = "mobile";
        String NICKNAME = "nickname";
        String GIVEN_NAME = "givenName";
        String AVATAR_URL = "avatarUrl";
        String BIRTHDAY = "birthday";
        String EDUCATION = "education";
        String EXTRA_PHONE = "extraPhone";
        String FAMILY_NUM = "familyNum";
        String MARRIAGE = "marriage";
        String GENDER = "gender";
        String HEIGHT = "height";
        String WEIGHT = "weight";
        String INCOME = "income";
    }

    /**
     * Address keys shared by parsing and serialization, so renaming one changes both directions at
     * once.
     */
    interface AddressMapKeys {
        String ADDRESS_ID = "addressId";
        String COUNTRY_CODE = "countryCode";
        String PROVINCE = "province";
        String PROVINCE_ID = "provinceId";
        String CITY = "city";
        String CITY_ID = "cityId";
        String DISTRICT = "district";
        String DISTRICT_ID = "districtId";
        String LINE1 = "line1";
        String LINE2 = "line2";
        String POSTCODE = "postcode";
        String TOWN = "town";
        String TOWN_ID = "townId";
        String USER_ID = "userId";
        String EMAIL = "email";
        String IS_DEFAULT = "isDefault";
        String IS_SERVICE = "isService";
        String RECEIVER_MOBILE = "receiverMobile";
        String RECEIVER_NAME = "receiverName";
        String SOURCE = "source";
        String TAG = "tag";
    }
}
