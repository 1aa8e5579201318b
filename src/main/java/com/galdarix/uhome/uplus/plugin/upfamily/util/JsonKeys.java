/*
 * Groups the JSON property names the plugin reads and writes, with one nested interface per kind
 * of object: floors, family members, locations, family info, families, rooms, device permissions,
 * device owners and devices, plus user, address, social and auth data. Fields of an interface are
 * implicitly public static final, so each key is a compile-time String constant. Some groups use
 * camelCase values and others snake_case, and the same string can appear in several groups, so
 * take a key from the group that matches the object being built.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

public interface JsonKeys {
    /**
     * Property names of one floor object. ROOMS holds the floor's room list and has the same value
     * as FamilyKeys.ROOM_LIST.
     */
    interface FloorInfoKeys {
        String FLOOR_CLASS = "floorClass";
        String FLOOR_CREATE_TIME = "floorCreateTime";
        String FLOOR_ID = "floorId";
        String FLOOR_LABEL = "floorLabel";
        String FLOOR_NAME = "floorName";
        String FLOOR_LOGO = "floorLogo";
        String FLOOR_ORDER_ID = "floorOrderId";
        String FLOOR_PICTURE = "floorPicture";
        String ROOMS = "rooms";
    }

    /**
     * AVATAR's value is "avatarUrl", matching the avatarUrl naming used for MemberDetail and the
     * owner models.
     */
    interface FamilyMemberInfoKeys {
        String USER_ID = "userId";
        String NAME = "name";
        String AVATAR = "avatarUrl";
        String MOBILE = "mobile";
    }

    /**
     * SHARE_DEVICE_COUNT corresponds to the count that only the H5 member model carries.
     */
    interface FamilyMemberKeys {
        String FAMILY_ID = "familyId";
        String JOIN_TIME = "joinTime";
        String MEMBER_NAME = "memberName";
        String MEMBER_INFO = "memberInfo";
        String SHARE_DEVICE_COUNT = "shareDeviceCount";
    }

    /**
     * The helper turns latitude and longitude into doubles and defaults a missing one to "0.0"
     * before parsing.
     */
    interface FamilyLocationKeys {
        String CITY_CODE = "cityCode";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
    }

    /**
     * The values of NAME and POSITION carry a family prefix that the constant names lack.
     */
    interface FamilyInfoKeys {
        String NAME = "familyName";
        String POSITION = "familyPosition";
        String LOCATION = "familyLocation";
        String ROOM_NAMES = "roomNames";
    }

    /**
     * FLOOR_LIST is "floorInfos" and FAMILY_INFO is "info", matching the floorInfos and info parts
     * that the helper sets on the family models.
     */
    interface FamilyKeys {
        String ROOM_LIST = "rooms";
        String FLOOR_LIST = "floorInfos";
        String MEMBER_LIST = "members";
        String DEVICE_LIST = "devices";
        String FAMILY_INFO = "info";

        String FAMILY_ID = "familyId";
        String CREATE_TIME = "createTime";
        String FIRST_MEMBER = "firstMember";
        String LOCATION_CHANGE_FLAG = "locationChangeFlag";

        String OWNER = "owner";
        String OWNER_ID = "ownerId";
    }

    /**
     * ROOM_ID and ROOM_NAME are the two keys convertRoomList writes.
     */
    interface RoomKeys {
        String ROOM_ID = "roomId";
        String ROOM_NAME = "roomName";
        String ROOM_CLASS = "roomClass";
        String ROOM_LABEL = "roomLabel";
        String ROOM_LOGO = "roomLogo";
        String ROOM_IMAGE = "roomPicture";
    }

    /**
     * Constant names differ from their values: CTRL is "control" and EDIT is "set", matching the
     * helper's mapping of canCtrl and canEdit.
     */
    interface DevicePermissionAuthKeys {
        String VIEW = "view";
        String CTRL = "control";
        String EDIT = "set";
    }

    interface DevicePermissionKeys {
        String AUTH_TYPE = "authType";
        String AUTH = "auth";
    }

    /**
     * The same pair of owner fields that convertOwnerDetail fills for a device.
     */
    interface DeviceOwnerKeys {
        String USER_ID = "userId";
        String MOBILE = "mobile";
    }

    interface DeviceExtendKeys {
        String DEVICE_NAME = "deviceName";
    }

    /**
     * Several constant names differ from their values, for example CATEGORY is "apptypeName" and
     * TYPE_ID is "wifiType", the same renames convertDeviceInfo applies. DEVICE_ID is the key
     * getDeviceIds reads from each array element.
     */
    interface DeviceKeys {
        String DEVICE_ID = "deviceId";
        String DEVICE_TYPE = "deviceType";
        String BIND_TYPE = "bindType";
        String BIND_TIME = "bindTime";
        String DEVICE_NET_TYPE = "deviceNetType";
        String COMUNICATIONMODE = "comunicationMode";
        String DEVICE_NAME = "deviceName";
        String BRAND = "brand";
        String MODEL = "model";
        String CATEGORY = "apptypeName";
        String IMAGE_1 = "imageAddr1";
        String IMAGE_2 = "imageAddr2";
        String IS_ONLINE = "isOnline";
        String TYPE_ID = "wifiType";
        String DEVICE_ROLE = "deviceRole";
        String DEVICE_ROLE_TYPE = "deviceRoleType";
        String PRODUCT_NO = "prodNo";

        String EXTENDED_INFO = "extendedInfo";
        String PERMISSION = "permission";
        String IS_OWNED = "isOwned";

        String FAMILY_ID = "familyId";

        String OWNER_INFO = "ownerInfo";

        String ROOM = "room";

        /**
         * 楼层id
         */
        String DEVICE_FLOOR_ID = "devFloorId";
        /**
         * 楼层名
         */
        String DEVICE_FLOOR_NAME = "devFloorName";

        /**
         * 楼层顺序
         */
        String DEVICE_FLOOR_ORDER_ID = "devFloorOrderId";

        String FAMILY_DEVICE_NAME = "devName";
    }


    /**
     * This group and the address and auth groups below use snake_case values.
     */
    interface UserTermKeys {
        String CLIENT_ID = "client_id";

        String USER_ID = "user_id";
        String ACTION_AT = "action_at";
        String USERNAME = "user_name";
    }

    interface AddrInfoKeys {
        String LINE_1 = "line1";
        String LINE_2 = "line2";
        String COUNTRY_CODE = "country_code";
        String CITY = "city";
        String TOWN = "town";
        String DISTRICT = "district";
        String PROVINCE = "province";
        String POSTCODE = "postcode";
        String CITY_ID = "city_id";
        String DISTRICT_ID = "district_id";
        String PROVINCE_ID = "province_id";
    }

    interface UserAddrKeys {
        String ADDRESS_ID = "id";
        String USER_ID = "user_id";
        String RECEIVER_NAME = "receiver_name";
        String RECEIVER_MOBILE = "receiver_mobile";
        String IS_DEFAULT = "is_default";
        String IS_SERVICE = "is_service";
        String SOURCE = "source";

        String ADDRESS_INFO = "address";
    }

    interface UserExtraKeys {
        String AVATAR_URL = "avatarUrl";
        String BIRTHDAY = "birthday";
        String COUNTRY_CODE = "countryCode";
        String EDUCATION = "education";
        String EMAIL = "email";
        String EXTRA_PHONE = "extraPhone";
        String FAMILY_NUM = "familyNum";
        String GENDER = "gender";
        String INCOME = "income";
        String MARRIAGE = "marriage";
        String MOBILE = "mobile";
        String NICKNAME = "nickname";
        String USERNAME = "username";
        String GIVEN_NAME = "givenName";
        String USER_ID = "userId";
        String HEIGHT = "height";
        String WEIGHT = "weight";
        String ADDRESS_LIST = "addresses";
        String DEFAULT_ADDRESS = "defaultAddress";
    }

    /**
     * UHOME_USER_ID and UHOME_ACCESS_TOKEN have the same values as AuthDataKeys.UHOME_USER_ID and
     * AuthDataKeys.UHOME_TOKEN.
     */
    interface UserKeys {
        String TERMINAL_LIST = "terminals";
        String FAMILY_LIST = "families";
        String DEVICE_LIST = "devices";
        String USER_INFO = "extraInfo";
        String CURRENT_FAMILY = "currentFamily";

        String USER_CENTER_USER_ID = "user_center_userId";
        String USER_CENTER_ACCESS_TOKEN = "user_center_access_token";

        String UHOME_USER_ID = "uhome_user_id";
        String UHOME_ACCESS_TOKEN = "uhome_access_token";
    }

    interface UpUserKeys {
        String REAL_NAME = "realName";
        String USER_ID = "userId";
        String ACCESS_TOKEN = "accessToken";
        String PHONE = "phoneNumber";
        String AVATAR = "avatar";
        String NICKNAME = "nickname";
        String EXTRAS = "extras";
    }

    interface SocialAuthDataKeys {
        String UID = "uid";
        String ACCESS_TOKEN = "accessToken";
        String OPEN_ID = "openId";
        String REAL_OPEN_ID = "realOpenId";
        String AUTHORIZATION_CODE = "authorizationCode";
        String SOCIAL_APP_ID = "socialAppId";
        String SOCIAL_APP_SECRET = "socialAppSecret";
    }

    interface SocialKeys {
        String PLATFORM = "platform";
    }

    interface AuthDataKeys {
        String TOKEN_TYPE = "token_type";
        String SCOPE = "scope";
        String EXPIRATION_IN_SECONDS = "expires_in";
        String ACCESS_TOKEN = "access_token";
        String REFRESH_TOKEN = "refresh_token";
        String UHOME_TOKEN = "uhome_access_token";
        String UHOME_USER_ID = "uhome_user_id";
    }
}
