/*
 * Defines string constants for the keys of user-domain JSON and map payloads, grouped into nested
 * interfaces by the object they describe: user, profile, address, terminal, device with its owner
 * and permissions, family, member, room, floor, unified user, social login and auth data. Fields
 * declared in an interface are implicitly public static final, so each value is a compile-time
 * constant copied into the classes that use it, and changing a value means recompiling those
 * classes. Casing varies by group: UserAddrKeys, AddrInfoKeys, UserTermKeys and AuthDataKeys use
 * snake_case, while most other groups use camelCase.
 */
package com.galdarix.uhome.uplus.plugins.user;

public interface UpUserDomainJsonKeys {

    interface UserKeys {
        /**
         * UHOME_USER_ID and UHOME_ACCESS_TOKEN have the same text as AuthDataKeys.UHOME_USER_ID
         * and UHOME_TOKEN, so code using either pair reads and writes the same entries.
         */
        String UHOME_USER_ID = "uhome_user_id";
        String UHOME_ACCESS_TOKEN = "uhome_access_token";
        String USER_CENTER_USER_ID = "user_center_userId";
        /**
         * The value mixes snake_case with camelCase ("user_center_userId"), and keys are matched
         * exactly as written.
         */
        String USER_CENTER_ACCESS_TOKEN = "user_center_access_token";
        String FAMILY_LIST = "families";
        String TERMINAL_LIST = "terminals";
        /**
         * USER_INFO resolves to "extraInfo", so the key text does not follow the constant name.
         */
        String USER_INFO = "extraInfo";
        String CURRENT_FAMILY = "currentFamily";
        String DEVICE_LIST = "devices";
    }

    interface UserExtraKeys {
        String USER_ID = "userId";
        String USERNAME = "username";
        String NICKNAME = "nickname";
        String GENDER = "gender";
        String GIVEN_NAME = "givenName";
        String BIRTHDAY = "birthday";
        String COUNTRY_CODE = "countryCode";
        String MOBILE = "mobile";
        String EXTRA_PHONE = "extraPhone";
        String EMAIL = "email";
        String EDUCATION = "education";
        String MARRIAGE = "marriage";
        String FAMILY_NUM = "familyNum";
        String INCOME = "income";
        String HEIGHT = "height";
        String WEIGHT = "weight";
        String AVATAR_URL = "avatarUrl";
        String ADDRESS_LIST = "addresses";
        String DEFAULT_ADDRESS = "defaultAddress";
    }

    //用户地址相关

    interface UserAddrKeys {
        /**
         * USER_ID here is "user_id", unlike UserExtraKeys.USER_ID ("userId"), so pick the group
         * whose casing matches the payload being read.
         */
        String USER_ID = "user_id";
        String SOURCE = "source";
        /**
         * The address id uses the bare key "id"; AddressMapKeys names the same field "addressId".
         */
        String ADDRESS_ID = "id";
        String RECEIVER_NAME = "receiver_name";
        String RECEIVER_MOBILE = "receiver_mobile";
        String IS_DEFAULT = "is_default";
        String IS_SERVICE = "is_service";
        String ADDRESS_INFO = "address";
    }

    interface AddrInfoKeys {
        String COUNTRY_CODE = "country_code";
        String POSTCODE = "postcode";
        String LINE_1 = "line1";
        String LINE_2 = "line2";
        String TOWN = "town";
        String DISTRICT = "district";
        String CITY = "city";
        String PROVINCE = "province";
        String DISTRICT_ID = "district_id";
        String CITY_ID = "city_id";
        String PROVINCE_ID = "province_id";
    }

    /**
     * A camelCase key set covering every field of UserAddrKeys except ADDRESS_INFO and every field
     * of AddrInfoKeys (for example "receiver_name" becomes "receiverName"), plus TOWN_ID, TAG and
     * EMAIL, which have no snake_case counterpart here.
     */
    interface AddressMapKeys {
        String ADDRESS_ID = "addressId";
        String SOURCE = "source";
        String USER_ID = "userId";
        String RECEIVER_NAME = "receiverName";
        String RECEIVER_MOBILE = "receiverMobile";
        String IS_DEFAULT = "isDefault";
        String IS_SERVICE = "isService";
        String COUNTRY_CODE = "countryCode";
        String POSTCODE = "postcode";
        String LINE1 = "line1";
        String LINE2 = "line2";
        String TOWN = "town";
        String DISTRICT = "district";
        String CITY = "city";
        String PROVINCE = "province";
        String TOWN_ID = "townId";
        String DISTRICT_ID = "districtId";
        String CITY_ID = "cityId";
        String PROVINCE_ID = "provinceId";
        String TAG = "tag";
        String EMAIL = "email";
    }

    /**
     * Terminal keys are snake_case, so USERNAME is "user_name", whereas UserExtraKeys.USERNAME is
     * "username".
     */
    interface UserTermKeys {
        String USER_ID = "user_id";
        String CLIENT_ID = "client_id";
        String USERNAME = "user_name";
        String ACTION_AT = "action_at";
    }

    //设备以及分享相关

    interface DeviceKeys {
        String DEVICE_ID = "deviceId";
        String DEVICE_TYPE = "deviceType";
        String DEVICE_NAME = "deviceName";
        String MODEL = "model";
        /**
         * Several device keys differ from their constant names: TYPE_ID is "wifiType", CATEGORY is
         * "apptypeName", FAMILY_DEVICE_NAME is "devName" and PRODUCT_NO is "prodNo".
         */
        String TYPE_ID = "wifiType";
        String COMUNICATIONMODE = "comunicationMode";
        String CATEGORY = "apptypeName";
        String BRAND = "brand";
        String DEVICE_ROLE = "deviceRole";
        String DEVICE_ROLE_TYPE = "deviceRoleType";
        String BIND_TYPE = "bindType";
        String FAMILY_ID = "familyId";
        String FAMILY_DEVICE_NAME = "devName";
        String BIND_TIME = "bindTime";
        String IS_ONLINE = "isOnline";
        String EXTENDED_INFO = "extendedInfo";
        String PERMISSION = "permission";
        String DEVICE_FLOOR_ID = "devFloorId";
        String DEVICE_FLOOR_NAME = "devFloorName";
        String DEVICE_FLOOR_ORDER_ID = "devFloorOrderId";
        String ROOM = "room";
        String IS_OWNED = "isOwned";
        String OWNER_INFO = "ownerInfo";
        String IMAGE_1 = "imageAddr1";
        String IMAGE_2 = "imageAddr2";
        String DEVICE_NET_TYPE = "deviceNetType";
        String PRODUCT_NO = "prodNo";
    }

    interface DeviceExtendKeys {
        /**
         * DeviceExtendKeys.DEVICE_NAME has the same text as DeviceKeys.DEVICE_NAME ("deviceName"),
         * so both constants address the same key.
         */
        String DEVICE_NAME = "deviceName";
    }

    interface DeviceOwnerKeys {
        String USER_ID = "userId";
        String MOBILE = "mobile";
    }

    interface DevicePermissionKeys {
        String AUTH_TYPE = "authType";
        String AUTH = "auth";
    }

    interface DevicePermissionAuthKeys {
        /**
         * EDIT is stored as "set" and CTRL as "control"; only VIEW matches its constant name.
         */
        String EDIT = "set";
        String CTRL = "control";

        String VIEW = "view";
    }

    interface FamilyKeys {
        String OWNER_ID = "ownerId";
        String OWNER = "owner";
        String FAMILY_ID = "familyId";
        String CREATE_TIME = "createTime";
        String FAMILY_INFO = "info";
        String MEMBER_LIST = "members";
        /**
         * FamilyKeys.DEVICE_LIST and UserKeys.DEVICE_LIST are both "devices", and FLOOR_LIST is
         * "floorInfos", not a name-derived key.
         */
        String DEVICE_LIST = "devices";
        String LOCATION_CHANGE_FLAG = "locationChangeFlag";
        String FAMILY_DEVICE_COUNT = "familyDeviceCount";
        String FLOOR_LIST = "floorInfos";
        /**
         * ROOM_LIST has the same text, "rooms", as FloorInfoKeys.ROOMS.
         */
        String ROOM_LIST = "rooms";
        String FIRST_MEMBER = "firstMember";
    }

    interface FamilyInfoKeys {
        String NAME = "familyName";
        String POSITION = "familyPosition";
        String LOCATION = "familyLocation";
        String ROOM_NAMES = "roomNames";
    }

    interface FamilyLocationKeys {
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String CITY_CODE = "cityCode";
    }

    interface FamilyMemberKeys {
        String FAMILY_ID = "familyId";
        String MEMBER_NAME = "memberName";
        String JOIN_TIME = "joinTime";
        String MEMBER_INFO = "memberInfo";
        String SHARE_DEVICE_COUNT = "shareDeviceCount";
    }

    interface FamilyMemberInfoKeys {
        String USER_ID = "userId";
        String VIRTUAL_USER_FLAG = "virtualUserFlag";
        /**
         * AVATAR here is "avatarUrl", the same text as UserExtraKeys.AVATAR_URL, whereas
         * UpUserKeys.AVATAR is "avatar".
         */
        String AVATAR = "avatarUrl";
        String NAME = "name";
        String MOBILE = "mobile";
    }

    interface RoomKeys {
        String ROOM_ID = "roomId";
        String ROOM_NAME = "roomName";
        String ROOM_LABEL = "roomLabel";
        String ROOM_CLASS = "roomClass";
        String ROOM_IMAGE = "roomPicture";
        String ROOM_LOGO = "roomLogo";
    }

    interface FloorInfoKeys {
        String FLOOR_ID = "floorId";
        String FLOOR_NAME = "floorName";
        String FLOOR_CREATE_TIME = "floorCreateTime";
        String FLOOR_LABEL = "floorLabel";
        String FLOOR_CLASS = "floorClass";
        String FLOOR_PICTURE = "floorPicture";
        String FLOOR_LOGO = "floorLogo";
        String FLOOR_ORDER_ID = "floorOrderId";
        String ROOMS = "rooms";
    }


    //用户统一接口相关

    interface UpUserKeys {
        String USER_ID = "userId";
        /**
         * PHONE maps to "phoneNumber", while the profile and member groups use "mobile" for the
         * phone field.
         */
        String PHONE = "phoneNumber";
        String NICKNAME = "nickname";
        String REAL_NAME = "realName";
        String AVATAR = "avatar";
        String ACCESS_TOKEN = "accessToken";
        String EXTRAS = "extras";
    }

    interface SocialAuthDataKeys {
        String OPEN_ID = "openId";
        String REAL_OPEN_ID = "realOpenId";
        String UID = "uid";
        String ACCESS_TOKEN = "accessToken";
        String AUTHORIZATION_CODE = "authorizationCode";
        String SOCIAL_APP_ID = "socialAppId";
        String SOCIAL_APP_SECRET = "socialAppSecret";
    }

    interface SocialKeys {
        String PLATFORM = "platform";
    }

    interface AuthDataKeys {
        String UHOME_USER_ID = "uhome_user_id";
        String UHOME_TOKEN = "uhome_access_token";
        String UC_USER_ID = "uc_user_id";
        String REFRESH_TOKEN = "refresh_token";
        /**
         * EXPIRATION_IN_SECONDS is "expires_in". This ACCESS_TOKEN is "access_token", whereas
         * SocialAuthDataKeys.ACCESS_TOKEN and UpUserKeys.ACCESS_TOKEN are "accessToken".
         */
        String EXPIRATION_IN_SECONDS = "expires_in";
        String SCOPE = "scope";
        String TOKEN_TYPE = "token_type";
        String ACCESS_TOKEN = "access_token";
    }
}
