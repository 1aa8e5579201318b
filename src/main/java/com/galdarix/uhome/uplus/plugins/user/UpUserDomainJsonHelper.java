/*
 * Turns user-domain entities (auth data, users, user info, addresses, devices, families, members,
 * floors, rooms and terminals) into org.json objects. The public entry points build their result
 * from smaller private converters. The deepest path runs from the user to families, then floors,
 * then rooms, and both the user and each family also carry a device map. Most converters return
 * null for a null input, and most list converters drop elements whose converter returned null.
 * Device and family lists become objects keyed by id, while addresses, members, floors, rooms and
 * terminals become arrays. The class keeps no state beyond its log tag.
 */
package com.galdarix.uhome.uplus.plugins.user;

import android.util.Log;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpUserDomainJsonHelper implements UpUserDomainJsonKeys {

    /**
     * Log tag used when a family location cannot be parsed.
     */
    private static final String TAG;

    static {
        TAG = "UpUserDomainJsonHelper";
    }

    private UpUserDomainJsonHelper() {
    }

    /**
     * Returns null rather than an empty object for a null AuthData, so callers must check the
     * result. Keys are snake_case, unlike the camelCase keys of userToJsonObject(UpUser).
     */
    public static JSONObject authDataToJsonObject(AuthData authData) throws JSONException {
        if (authData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "access_token", authData.getAccessToken());
        JsonUtils.put(jsonObject, "expires_in", authData.getExpirationInSeconds());
        JsonUtils.put(jsonObject, "refresh_token", authData.getRefreshToken());
        JsonUtils.put(jsonObject, "scope", authData.getScope());
        JsonUtils.put(jsonObject, "token_type", authData.getTokenType());
        JsonUtils.put(jsonObject, "uhome_access_token", authData.getUHomeToken());
        JsonUtils.put(jsonObject, "uhome_user_id", authData.getUHomeUserId());
        JsonUtils.put(jsonObject, "uc_user_id", authData.getUcUserId());
        return jsonObject;
    }

    /**
     * Serializes the lightweight UpUser. The extras map is first turned into JSON by
     * JsonUtils.parseMap and then stored under "extras".
     */
    public static JSONObject userToJsonObject(UpUser user) throws JSONException{
        if (user == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "userId", user.getUserId());
        JsonUtils.put(jsonObject, "accessToken", user.getAccessToken());
        JsonUtils.put(jsonObject, "phoneNumber", user.getPhoneNumber());
        JsonUtils.put(jsonObject, "nickname", user.getNickname());
        JsonUtils.put(jsonObject, "avatar", user.getAvatar());
        JsonUtils.put(jsonObject, "realName", user.getRealName());
        JsonUtils.put(jsonObject, "extras", JsonUtils.parseMap(user.getExtras()));
        return jsonObject;
    }

    /**
     * Builds the full snapshot: ids and tokens from AuthData plus the user's info, device map,
     * family map, current family and terminals. It returns null unless the user, its info and
     * authData are all present. The info check matters because the terminal list is read straight
     * through getInfo() below.
     */
    public static JSONObject userToJsonObject(User user, AuthData authData) throws JSONException {
        if (user == null || user.getInfo() == null || authData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "uhome_user_id", authData.getUHomeUserId());
        JsonUtils.put(jsonObject, "uhome_access_token", authData.getUHomeToken());
        // The user-center id comes from the User, while both tokens and the uhome id come from
        // AuthData.
        JsonUtils.put(jsonObject, "user_center_userId", user.userId());
        JsonUtils.put(jsonObject, "user_center_access_token", authData.getAccessToken());
        JsonUtils.put(jsonObject, "extraInfo", userInfoToJsonObject(user.getInfo()));
        JsonUtils.put(jsonObject, "devices", deviceListToJsonObject(user.getDeviceList(null)));
        JsonUtils.put(jsonObject, "families", familyListToJsonObject(user.getFamilyList()));
        // Can hold null when the user has no current family or that family lacks info or an id,
        // because familyToJsonObject returns null in those cases.
        JsonUtils.put(jsonObject, "currentFamily", familyToJsonObject(user.getCurrentFamily()));
        JsonUtils.put(jsonObject, "terminals", terminalListToJsonArray(user.getInfo().getTermList()));
        return jsonObject;
    }

    /**
     * Writes the same header and extraInfo as userToJsonObject(User, AuthData) but no devices,
     * families, current family or terminals. Keep the shared keys of the two methods in step when
     * changing either one.
     */
    public static JSONObject onlyUserToJsonObject(User user, AuthData authData) throws JSONException {
        if (user == null || user.getInfo() == null || authData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "uhome_user_id", authData.getUHomeUserId());
        JsonUtils.put(jsonObject, "uhome_access_token", authData.getUHomeToken());
        JsonUtils.put(jsonObject, "user_center_userId", user.userId());
        JsonUtils.put(jsonObject, "user_center_access_token", authData.getAccessToken());
        JsonUtils.put(jsonObject, "extraInfo", userInfoToJsonObject(user.getInfo()));
        return jsonObject;
    }

    public static JSONObject userInfoToJsonObject(UserInfo userInfo) throws JSONException {
        if (userInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "userId", userInfo.getUserId());
        JsonUtils.put(jsonObject, "mobile", userInfo.getMobile());
        JsonUtils.put(jsonObject, "username", userInfo.getUsername());
        JsonUtils.put(jsonObject, "nickname", userInfo.getNickname());
        JsonUtils.put(jsonObject, "givenName", userInfo.getGivenName());
        JsonUtils.put(jsonObject, "avatarUrl", userInfo.getAvatarUrl());
        JsonUtils.put(jsonObject, "birthday", userInfo.getBirthday());
        JsonUtils.put(jsonObject, "education", userInfo.getEducation());
        JsonUtils.put(jsonObject, "email", userInfo.getEmail());
        JsonUtils.put(jsonObject, "extraPhone", userInfo.getExtraPhone());
        JsonUtils.put(jsonObject, "familyNum", userInfo.getFamilyNum());
        JsonUtils.put(jsonObject, "marriage", userInfo.getMarriage());
        JsonUtils.put(jsonObject, "gender", userInfo.getGender());
        JsonUtils.put(jsonObject, "height", userInfo.getHeight());
        JsonUtils.put(jsonObject, "weight", userInfo.getWeight());
        JsonUtils.put(jsonObject, "income", userInfo.getIncome());
        // countryCode is written as a fixed empty string and is not read from userInfo.
        JsonUtils.put(jsonObject, "countryCode", "");
        // The default address uses the same layout as each entry of userAddrListToJsonArray, and
        // it is null when the user has none.
        JsonUtils.put(jsonObject, "defaultAddress", userAddrToJsonObject(userInfo.getDefaultAddress()));
        return jsonObject;
    }

    /**
     * Keeps list order and drops null addresses, so the array can be shorter than the list. A null
     * list gives null, and an empty list gives an empty array.
     */
    public static JSONArray userAddrListToJsonArray(List<UserAddr> addrs) throws JSONException{
        if (addrs == null) {return null;}
        JSONArray jsonArray = new JSONArray();
        for (UserAddr userAddr : addrs) {
            JSONObject jsonObject = userAddrToJsonObject(userAddr);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Address keys are snake_case. The nested AddrInfo goes under "address" and is null when
     * absent.
     */
    private static JSONObject userAddrToJsonObject(UserAddr userAddr) throws JSONException{
        if (userAddr == null) {return null;}
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "id", userAddr.getAddrId());
        JsonUtils.put(jsonObject, "receiver_name", userAddr.getReceiverName());
        JsonUtils.put(jsonObject, "receiver_mobile", userAddr.getReceiverMobile());
        JsonUtils.put(jsonObject, "source", userAddr.getSource());
        JsonUtils.put(jsonObject, "user_id", userAddr.getUserId());
        JsonUtils.put(jsonObject, "is_default", userAddr.isDefault());
        JsonUtils.put(jsonObject, "is_service", userAddr.isService());
        JsonUtils.put(jsonObject, "address", addrInfoToJsonObject(userAddr.getAddrInfo()));
        return jsonObject;
    }

    /**
     * Always returns a new wrapper object, even for a null list. The inner value comes from
     * familyListToJsonObject, which is null for a null list.
     */
    public static JSONObject familiesToJsonObject(List<Family> families) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "families", familyListToJsonObject(families));
        return jsonObject;
    }

    /**
     * Always returns a wrapper. Its "currentFamily" value is whatever familyToJsonObject gives,
     * possibly null.
     */
    public static JSONObject currentFamilyToJsonObject(Family family) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "currentFamily", familyToJsonObject(family));
        return jsonObject;
    }

    /**
     * Always returns a wrapper whose "devices" value is the id-keyed map from
     * deviceListToJsonObject.
     */
    public static JSONObject devciesToJsonObject(List<Device> devices) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "devices", deviceListToJsonObject(devices));
        return jsonObject;
    }

    /**
     * Keeps both the id and the display name for province, city and district.
     */
    private static JSONObject addrInfoToJsonObject(AddrInfo addrInfo) throws JSONException {
        if (addrInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "country_code", addrInfo.getCountryCode());
        JsonUtils.put(jsonObject, "province_id", addrInfo.getProvinceId());
        JsonUtils.put(jsonObject, "province", addrInfo.getProvince());
        JsonUtils.put(jsonObject, "city_id", addrInfo.getCityId());
        JsonUtils.put(jsonObject, "city", addrInfo.getCity());
        JsonUtils.put(jsonObject, "district_id", addrInfo.getDistrictId());
        JsonUtils.put(jsonObject, "district", addrInfo.getDistrict());
        JsonUtils.put(jsonObject, "line1", addrInfo.getLine1());
        JsonUtils.put(jsonObject, "line2", addrInfo.getLine2());
        JsonUtils.put(jsonObject, "town", addrInfo.getTown());
        JsonUtils.put(jsonObject, "postcode", addrInfo.getPostcode());
        return jsonObject;
    }

    /**
     * Builds an object keyed by device id rather than an array, e.g. devices A and B give
     * {"A":{...},"B":{...}}. Devices with no info or a blank id are skipped. Two devices with the
     * same id share one key, so only one entry can remain.
     */
    public static JSONObject deviceListToJsonObject(List<Device> devices) throws JSONException{
        if (devices == null) {return null;}
        JSONObject jsonObject = new JSONObject();
        for (Device device : devices) {
            JSONObject deviceJson = deviceToJsonObject(device);
            if (deviceJson != null) {
                // The key is device.deviceId(), the same id checked for blankness in
                // deviceToJsonObject. The value's own "deviceId" field comes from DeviceInfo
                // instead.
                JsonUtils.put(jsonObject, device.deviceId(), deviceJson);
            }
        }
        return jsonObject;
    }

    /**
     * Returns null for a null device, missing info or a blank device id. The list converter uses
     * that null as its signal to skip the device.
     */
    private static JSONObject deviceToJsonObject(Device device) throws JSONException {
        if (device == null || device.getInfo() == null || UpBaseHelper.isBlank(device.deviceId())) {
            return null;
        }
        DeviceInfo deviceInfo = device.getInfo();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "deviceId", deviceInfo.deviceId());
        // Output keys do not always match the accessors: wifiType holds typeId, deviceType holds
        // typeCode, apptypeName holds category and devName holds familyDeviceName.
        JsonUtils.put(jsonObject, "wifiType", deviceInfo.typeId());
        JsonUtils.put(jsonObject, "deviceRole", deviceInfo.deviceRole());
        JsonUtils.put(jsonObject, "deviceRoleType", deviceInfo.deviceRoleType());
        JsonUtils.put(jsonObject, "brand", deviceInfo.brand());
        JsonUtils.put(jsonObject, "bindTime", deviceInfo.bindTime());
        JsonUtils.put(jsonObject, "bindType", deviceInfo.bindType());
        JsonUtils.put(jsonObject, "comunicationMode", deviceInfo.comunicationMode());
        JsonUtils.put(jsonObject, "model", deviceInfo.model());
        JsonUtils.put(jsonObject, "deviceType", deviceInfo.typeCode());
        JsonUtils.put(jsonObject, "deviceNetType", deviceInfo.deviceNetType());
        JsonUtils.put(jsonObject, "deviceName", deviceInfo.deviceName());
        JsonUtils.put(jsonObject, "apptypeName", deviceInfo.category());
        JsonUtils.put(jsonObject, "familyId", deviceInfo.familyId());
        JsonUtils.put(jsonObject, "imageAddr1", deviceInfo.image1());
        JsonUtils.put(jsonObject, "imageAddr2", deviceInfo.image2());
        // Online state is written as a number, not a boolean: online() true gives 1 and false
        // gives 0.
        JsonUtils.put(jsonObject, "isOnline", deviceInfo.online() ? 1 : 0);
        JsonUtils.put(jsonObject, "devName", deviceInfo.familyDeviceName());
        JsonUtils.put(jsonObject, "prodNo", deviceInfo.prodNo());
        JsonUtils.put(jsonObject, "devFloorId", deviceInfo.deviceFloorId());
        JsonUtils.put(jsonObject, "devFloorOrderId", deviceInfo.deviceFloorOrderId());
        JsonUtils.put(jsonObject, "devFloorName", deviceInfo.deviceFloorName());
        // deviceName is written a second time inside extendedInfo, in addition to the top-level
        // field.
        JSONObject extendedInfoJsonObject = new JSONObject();
        JsonUtils.put(extendedInfoJsonObject, "deviceName", deviceInfo.deviceName());
        JsonUtils.put(jsonObject, "extendedInfo", extendedInfoJsonObject);
        JSONObject ownerInfoJsonObject = new JSONObject();
        JsonUtils.put(ownerInfoJsonObject, "userId", deviceInfo.ownerId());
        JsonUtils.put(ownerInfoJsonObject, "mobile", deviceInfo.ownerPhone());
        JsonUtils.put(jsonObject, "ownerInfo", ownerInfoJsonObject);
        // Permission nests an auth object whose control, set and view flags come from canCtrl,
        // canEdit and canView.
        JSONObject permissionJsonObject = new JSONObject();
        JsonUtils.put(permissionJsonObject, "authType", deviceInfo.authType());
        JSONObject authJsonObject = new JSONObject();
        JsonUtils.put(authJsonObject, "control", deviceInfo.canCtrl());
        JsonUtils.put(authJsonObject, "set", deviceInfo.canEdit());
        JsonUtils.put(authJsonObject, "view", deviceInfo.canView());
        JsonUtils.put(permissionJsonObject, "auth", authJsonObject);
        JsonUtils.put(jsonObject, "permission", permissionJsonObject);
        JSONObject roomJsonObject = new JSONObject();
        JsonUtils.put(roomJsonObject, "roomId", deviceInfo.roomId());
        JsonUtils.put(roomJsonObject, "roomName", deviceInfo.room());
        JsonUtils.put(jsonObject, "room", roomJsonObject);
        return jsonObject;
    }

    /**
     * Uses the same id-keyed layout as deviceListToJsonObject, keyed by family.familyId().
     * Families without info or with a blank id are left out.
     */
    public static JSONObject familyListToJsonObject(List<Family> families) throws JSONException {
        if (families == null) {return null;}
        JSONObject jsonObject = new JSONObject();
        for (Family family : families) {
            JSONObject familyJson = familyToJsonObject(family);
            if (familyJson != null) {
                JsonUtils.put(jsonObject, family.familyId(), familyJson);
            }
        }
        return jsonObject;
    }

    /**
     * Returns null for a null family, null info or a blank familyId. The blank check and the map
     * key use family.familyId(), while the output "familyId" field is read from FamilyInfo.
     */
    public static JSONObject familyToJsonObject(Family family) throws JSONException {
        if (family == null || family.getInfo() == null || UpBaseHelper.isBlank(family.familyId())) {
            return null;
        }
        FamilyInfo familyInfo = family.getInfo();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "familyId", familyInfo.getFamilyId());
        JsonUtils.put(jsonObject, "createTime", familyInfo.getCreateTime());
        JsonUtils.put(jsonObject, "locationChangeFlag", familyInfo.isLocationChangeFlag());
        // "info" holds only the name, position and location; the other FamilyInfo fields stay at
        // this level.
        JsonUtils.put(jsonObject, "info", familyInfoToJsonObject(familyInfo));
        JsonUtils.put(jsonObject, "firstMember", familyMemberToJsonObject(familyInfo.getFirstMember()));
        JsonUtils.put(jsonObject, "members", familyMemberListToJsonArray(familyInfo.getMemberList()));
        JsonUtils.put(jsonObject, "ownerId", familyInfo.getOwnerId());
        // The owner uses the MemberInfo layout, so it has the same keys as each member's
        // memberInfo.
        JsonUtils.put(jsonObject, "owner", memberInfoToJsonObject(familyInfo.getOwner()));
        JsonUtils.put(jsonObject, "floorInfos", floorListToJsonArray(familyInfo.getFloorList()));
        // The device list is taken from the Family itself, not from FamilyInfo, and is keyed by
        // device id.
        JsonUtils.put(jsonObject, "devices", deviceListToJsonObject(family.getDeviceList()));
        JsonUtils.put(jsonObject, "familyDeviceCount", familyInfo.getFamilyDeviceCount());
        return jsonObject;
    }

    private static JSONObject familyInfoToJsonObject(FamilyInfo familyInfo) throws JSONException {
        if (familyInfo == null) {return null;}
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "familyName", familyInfo.getFamilyName());
        JsonUtils.put(jsonObject, "familyPosition", familyInfo.getFamilyPosition());
        JsonUtils.put(jsonObject, "familyLocation", familyLocationInfoToJsonObject(familyInfo.getFamilyLocation()));
        return jsonObject;
    }

    /**
     * Coordinates arrive as strings and are parsed to doubles. A blank coordinate is left out, so
     * the object may hold only cityCode.
     */
    private static JSONObject familyLocationInfoToJsonObject(FamilyLocation familyLocation) throws JSONException {
        if (familyLocation == null) return null;
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "cityCode", familyLocation.getCityCode());

        String latitude = familyLocation.getLatitude();
        String longitude = familyLocation.getLongitude();
        // Both parses share one try block. If latitude fails, longitude is not attempted. If
        // latitude parses but longitude fails, latitude stays. Either way the partial object is
        // still returned, e.g. ("31.2", "abc") gives cityCode plus latitude 31.2.
        try {
            if (UpBaseHelper.isNotBlank(latitude)) {
                JsonUtils.put(jsonObject, "latitude", Double.parseDouble(latitude));
            }
            if (UpBaseHelper.isNotBlank(longitude)) {
                JsonUtils.put(jsonObject, "longitude", Double.parseDouble(longitude));
            }
        } catch (NumberFormatException e) {
            // Logs both raw strings through the Lancet log proxy, then the exception with its
            // stack trace at error level.
            UpUserDomainJsonHelperLancet.logWarn(TAG, "parse family location error. " + latitude + ", " + longitude);
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Keeps list order and drops null members.
     */
    private static JSONArray familyMemberListToJsonArray(List<FamilyMember> familyMembers) throws JSONException {
        if (familyMembers == null) return null;
        JSONArray jsonArray = new JSONArray();
        for (FamilyMember familyMember : familyMembers) {
            JSONObject jsonObject = familyMemberToJsonObject(familyMember);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;

    }

    private static JSONObject familyMemberToJsonObject(FamilyMember familyMember) throws JSONException {
        if (familyMember == null) return null;
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "familyId", familyMember.getFamilyId());
        JsonUtils.put(jsonObject, "joinTime", familyMember.getJoinTime());
        JsonUtils.put(jsonObject, "memberName", familyMember.getMemberName());
        JsonUtils.put(jsonObject, "memberInfo", memberInfoToJsonObject(familyMember.getMemberInfo()));
        // The output key is shareDeviceCount, read from getSharedDeviceCount.
        JsonUtils.put(jsonObject, "shareDeviceCount", familyMember.getSharedDeviceCount());
        return jsonObject;
    }

    private static JSONObject memberInfoToJsonObject(MemberInfo memberInfo) throws JSONException {
        if (memberInfo == null) return null;
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "userId", memberInfo.getUserId());
        JsonUtils.put(jsonObject, "name", memberInfo.getName());
        JsonUtils.put(jsonObject, "mobile", memberInfo.getMobile());
        // avatarUrl is filled from getAvatar, and virtualUserFlag is passed through as returned.
        JsonUtils.put(jsonObject, "avatarUrl", memberInfo.getAvatar());
        JsonUtils.put(jsonObject, "virtualUserFlag", memberInfo.getVirtualUserFlag());
        return jsonObject;
    }

    /**
     * Called only for a floor's rooms. Null rooms are skipped.
     */
    private static JSONArray roomListToJsonArray(List<Room> rooms) throws JSONException {
        if (rooms == null) return null;
        JSONArray jsonArray = new JSONArray();
        for (Room room : rooms) {
            JSONObject jsonObject = roomToJsonObject(room);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    private static JSONObject roomToJsonObject(Room room) throws JSONException{
        if (room == null) return null;
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "roomId", room.getId());
        JsonUtils.put(jsonObject, "roomName", room.getName());
        // Room type, label, logo and image are written as roomClass, roomLabel, roomLogo and
        // roomPicture.
        JsonUtils.put(jsonObject, "roomClass", room.getType());
        JsonUtils.put(jsonObject, "roomLabel", room.getLabel());
        JsonUtils.put(jsonObject, "roomLogo", room.getLogo());
        JsonUtils.put(jsonObject, "roomPicture", room.getImage());
        return jsonObject;
    }

    /**
     * Keeps list order and skips null terminals. A null list gives null.
     */
    public static JSONArray terminalListToJsonArray(List<UserTerm> terms) throws JSONException {
        if (terms == null) return null;
        JSONArray jsonArray = new JSONArray();
        for (UserTerm userTerm : terms) {
            JSONObject jsonObject = terminalToJsonObject(userTerm);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Terminal keys are snake_case, like the address keys.
     */
    private static JSONObject terminalToJsonObject(UserTerm term) throws JSONException {
        if (term == null) {return null;}
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "user_id", term.getUserId());
        JsonUtils.put(jsonObject, "user_name", term.getUserName());
        JsonUtils.put(jsonObject, "client_id", term.getClientId());
        JsonUtils.put(jsonObject, "action_at", term.getActionAt());
        return jsonObject;
    }

    /**
     * Each element must be non-null, because its getters are called directly. Each floor carries
     * its rooms as a nested array.
     */
    private static JSONArray floorListToJsonArray(List<FloorInfo> floors) throws JSONException {
        if (floors == null) {return null;}
        JSONArray jsonArray = new JSONArray();
        for (FloorInfo floor : floors) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "floorId", floor.getFloorId());
            JsonUtils.put(jsonObject, "floorName", floor.getFloorName());
            JsonUtils.put(jsonObject, "floorOrderId", floor.getFloorOrderId());
            JsonUtils.put(jsonObject, "floorClass", floor.getFloorClass());
            JsonUtils.put(jsonObject, "floorLabel", floor.getFloorLabel());
            JsonUtils.put(jsonObject, "floorLogo", floor.getFloorLogo());
            JsonUtils.put(jsonObject, "floorPicture", floor.getFloorPicture());
            JsonUtils.put(jsonObject, "floorCreateTime", floor.getFloorCreateTime());
            JsonUtils.put(jsonObject, "rooms", roomListToJsonArray(floor.getRooms()));
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
