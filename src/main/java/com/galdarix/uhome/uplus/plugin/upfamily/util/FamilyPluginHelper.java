/*
 * Static helpers that read a platform Family with its devices, floors, rooms and members, and turn
 * them into JSON or into the plugin's H5 and Flutter model objects. The two public family
 * converters share the floor, room, detail and location converters. They differ only in their
 * member and owner parts, and in whether a device list or an ownerId is added. Lookups walk the
 * family's lists and return a match or null. Null strings become "" through checkValue, so output
 * models carry empty text rather than nulls, and null sub-objects become freshly built empty
 * models.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyLocationModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.RoomInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyOwner;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterMemberInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyOwner;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5MemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyPluginHelper {

    /**
     * Writes value under key, or an empty string when value is null, so the key is still present
     * in the output. With org.json, put with a null value removes the key instead of storing it.
     */
    public static void putJsonDefaultEmptyStr(JSONObject jsonObject, String key, Object value) throws JSONException {
        putJsonWithDefaultValue(jsonObject, key, value, "");
    }

    // -------------------设备列表工具---------------------

    private static void putJsonWithDefaultValue(JSONObject jsonObject, String key, Object value, Object defaultValue)
            throws JSONException {
        // The default is stored only when value is null, so an empty string, false or zero is
        // written as given.
        if (value != null) {
            jsonObject.put(key, value);
        } else {
            jsonObject.put(key, defaultValue);
        }
    }

    /**
     * Collects the deviceId of each JSON object in the array, in array order. Blank ids are
     * skipped and duplicates are kept, so [{"deviceId":"a"},{"deviceId":"a"}] gives ["a","a"]. An
     * element that is not an object, or that lacks the deviceId key, makes the org.json getter
     * throw JSONException and aborts the whole call.
     */
    public static List<String> getDeviceIds(JSONArray deviceIdJsonArray) throws JSONException {
        List<String> deviceIds = new ArrayList<>();

        for (int index = 0; index < deviceIdJsonArray.length(); index++) {
            JSONObject deviceJson = deviceIdJsonArray.getJSONObject(index);
            if (deviceJson != null) {
                String deviceId = deviceJson.getString(JsonKeys.DeviceKeys.DEVICE_ID);
                if (UpBaseHelper.isNotBlank(deviceId)) {
                    deviceIds.add(deviceId);
                }
            }
        }

        return deviceIds;
    }

    // -------------------房间列表工具--------------------

    public static JSONArray convertRoomList(List<Room> roomList) throws JSONException {
        // Builds one {roomId, roomName} object per room in list order, and a null list gives an
        // empty array. A room with id "r1" and a null name becomes {"roomId":"r1","roomName":""}.
        JSONArray jsonArray = new JSONArray();

        if (roomList != null) {
            for (Room room : roomList) {
                JSONObject roomJson = new JSONObject();
                putJsonDefaultEmptyStr(roomJson, JsonKeys.RoomKeys.ROOM_ID, room.getId());
                putJsonDefaultEmptyStr(roomJson, JsonKeys.RoomKeys.ROOM_NAME, room.getName());
                jsonArray.put(roomJson);
            }
        }

        return jsonArray;
    }

    /**
     * Searches every floor's rooms for an id equal to roomId. The break leaves only the inner
     * loop, so the scan goes on to later floors and a match there replaces an earlier one. The
     * result is therefore the first match on the last floor that has one, or null. family must be
     * non-null because getFloorList dereferences it.
     */
    public static Room getRoomById(Family family, String roomId) {
        List<FloorInfo> floorInfos = FamilyPluginHelper.getFloorList(family);
        Room room = null;

        if (floorInfos != null) {
            for (FloorInfo floorInfo : floorInfos) {
                List<Room> roomList = floorInfo.getRooms();
                if (roomList != null) {
                    for (Room candidate : roomList) {
                        if (UpBaseHelper.equals(roomId, candidate.getId())) {
                            room = candidate;
                            break;
                        }
                    }
                }
            }
        }

        return room;
    }

    // -------------------家庭列表工具--------------------

    public static List<Device> getFamilyDeviceList(Family family, List<String> deviceIds) {
        // Keeps the family's devices whose deviceId appears in deviceIds, in the family list's
        // order; ids with no matching device are ignored. A null family device list or a null id
        // list gives an empty result, and each contains call scans deviceIds linearly.
        List<Device> devices = new ArrayList<>();
        List<Device> deviceList = family.getDeviceList();

        if (deviceList != null && deviceIds != null) {
            for (Device device : deviceList) {
                if (deviceIds.contains(device.deviceId())) {
                    devices.add(device);
                }
            }
        }

        return devices;
    }

    // --------------------楼层工具--------------

    private static List<FloorInfo> getFloorList(Family family) {
        // Returns the info's floor list, which may itself be null, so every caller checks for
        // null. The new ArrayList is returned only when the family has no info, and family must be
        // non-null.
        List<FloorInfo> floorList = new ArrayList<>();

        FamilyInfo familyInfo = family.getInfo();
        if (familyInfo != null) {
            floorList = familyInfo.getFloorList();
        }

        return floorList;
    }

    /**
     * Returns the first non-null floor whose floorId equals floorId, or null when none matches or
     * the family has no floor list.
     */
    public static FloorInfo getFloorInfo(Family family, String floorId) {
        List<FloorInfo> floorList = getFloorList(family);

        if (floorList != null) {
            for (FloorInfo floorInfo : floorList) {
                if (floorInfo != null && UpBaseHelper.equals(floorInfo.getFloorId(), floorId)) {
                    return floorInfo;
                }
            }
        }

        return null;
    }

    // --------------------成员工具--------------------

    public static FamilyMember getMemberById(Family family, String ownerId) {
        // Returns the first member whose MemberInfo userId equals ownerId, skipping null members
        // and members without info; the result is null when no member matches.
        List<FamilyMember> memberList = family.getMemberList();

        if (memberList != null) {
            for (FamilyMember member : memberList) {
                if (member == null) {
                    continue;
                }
                MemberInfo memberInfo = member.getMemberInfo();
                if (memberInfo == null) {
                    continue;
                }
                if (UpBaseHelper.equals(ownerId, memberInfo.getUserId())) {
                    return member;
                }
            }
        }

        return null;
    }

    // --------------------数据类型转换工具--------------

    public static H5FamilyModel convertH5FamilyModel(Family family) {
        // Returns an empty H5FamilyModel for a null family, a family without info or a blank
        // family id, so callers get a non-null model in each case. Otherwise it copies the info
        // fields, converts the nested floors, members, owner and details, and adds the family's
        // devices as sharedDevices.
        H5FamilyModel m = new H5FamilyModel();

        if (family == null || family.getInfo() == null) {
            return m;
        }

        // The guard tests family.familyId(), while the id copied below comes from the info's
        // getFamilyId().
        if (UpBaseHelper.isBlank(family.familyId())) {
            return m;
        }

        FamilyInfo familyInfo = family.getInfo();

        m.setCreateTime(checkValue(familyInfo.getCreateTime(), ""));
        m.setFamilyId(checkValue(familyInfo.getFamilyId(), ""));
        m.setLocationChangeFlag(familyInfo.isLocationChangeFlag());
        m.setFirstMember(convertH5MemberInfo(familyInfo.getFirstMember()));
        m.setFloorInfos(convertFloorInfoModelList(familyInfo.getFloorList(), familyInfo.getFamilyId()));
        // convertH5MemberInfoList iterates the list directly, so getMemberList must be non-null
        // here; null entries inside it become empty member models.
        m.setMembers(convertH5MemberInfoList(familyInfo.getMemberList()));
        m.setInfo(convertFamilyDetail(familyInfo));
        m.setOwner(convertH5FamilyOwner(familyInfo.getOwner()));
        // Devices come from the Family rather than from its info, and each one's room entry is
        // tagged with the info's family id.
        m.setSharedDevices(convertDeviceInfoList(family.getDeviceList(), familyInfo.getFamilyId()));

        return m;
    }

    /**
     * Converts each device in order, and a null list gives an empty list. convertDeviceInfo
     * returns an empty model rather than null for a null or id-less device, so such entries still
     * appear in the result.
     */
    private static List<DeviceInfoModel> convertDeviceInfoList(List<Device> deviceList, String familyId) {
        List<DeviceInfoModel> deviceInfoModels = new ArrayList<>();

        if (deviceList != null) {
            for (Device device : deviceList) {
                DeviceInfoModel deviceInfoModel = convertDeviceInfo(device, familyId);
                if (deviceInfoModel != null) {
                    deviceInfoModels.add(deviceInfoModel);
                }
            }
        }

        return deviceInfoModels;
    }

    /**
     * Returns an empty model for a null device, missing info or a blank device id. Otherwise each
     * DeviceInfo field is mapped onto its H5 name, for example typeId to wifiType, typeCode to
     * deviceType, category to apptypeName and image1 to imageAddr1. The owner, permission and room
     * sub-objects are filled last.
     */
    private static DeviceInfoModel convertDeviceInfo(Device device, String familyId) {
        DeviceInfoModel result = new DeviceInfoModel();

        if (device == null || device.getInfo() == null) {
            return result;
        }

        if (UpBaseHelper.isBlank(device.deviceId())) {
            return result;
        }

        DeviceInfo deviceInfo = device.getInfo();

        result.setDeviceId(checkValue(deviceInfo.deviceId(), ""));
        result.setWifiType(checkValue(deviceInfo.typeId(), ""));
        result.setDeviceRole(checkValue(deviceInfo.deviceRole(), ""));
        result.setDeviceRoleType(checkValue(deviceInfo.deviceRoleType(), ""));
        result.setBrand(checkValue(deviceInfo.brand(), ""));
        result.setBindTime(checkValue(deviceInfo.bindTime(), ""));
        result.setBindType(checkValue(deviceInfo.bindType(), ""));
        result.setComunicationMode(checkValue(deviceInfo.comunicationMode(), ""));
        result.setModel(checkValue(deviceInfo.model(), ""));
        result.setDeviceType(checkValue(deviceInfo.typeCode(), ""));
        result.setDeviceNetType(checkValue(deviceInfo.deviceNetType(), ""));
        result.setDeviceName(checkValue(deviceInfo.deviceName(), ""));
        result.setApptypeName(checkValue(deviceInfo.category(), ""));
        result.setImageAddr1(checkValue(deviceInfo.image1(), ""));
        result.setImageAddr2(checkValue(deviceInfo.image2(), ""));
        // online is the only field here not passed through checkValue, so it is copied without an
        // empty-string default.
        result.setOnline(deviceInfo.online());
        result.setProdNo(checkValue(deviceInfo.prodNo(), ""));
        result.setDevFloorId(checkValue(deviceInfo.deviceFloorId(), ""));
        result.setDevFloorOrderId(checkValue(deviceInfo.deviceFloorOrderId(), ""));
        result.setDevFloorName(checkValue(deviceInfo.deviceFloorName(), ""));

        convertOwnerDetail(result, deviceInfo);
        convertPermissionDetail(result, deviceInfo);
        convertRoom(familyId, result, deviceInfo);

        return result;
    }

    /**
     * Writes ownerId twice: inside the nested OwnerDetail together with the owner phone, and as
     * the model's top-level ownerId.
     */
    private static void convertOwnerDetail(DeviceInfoModel result, DeviceInfo deviceInfo) {
        DeviceInfoModel.OwnerDetail ownerDetail = new DeviceInfoModel.OwnerDetail();
        ownerDetail.setMobile(checkValue(deviceInfo.ownerPhone(), ""));
        ownerDetail.setUserId(checkValue(deviceInfo.ownerId(), ""));
        result.setOwnerInfo(ownerDetail);

        result.setOwnerId(checkValue(deviceInfo.ownerId(), ""));
    }

    /**
     * The room's name and id come from the device's info, but its familyId is the one passed in,
     * which is the enclosing family's id.
     */
    private static void convertRoom(String familyId, DeviceInfoModel result, DeviceInfo deviceInfo) {
        RoomInfo room = new RoomInfo();

        room.setRoomName(checkValue(deviceInfo.roomName(), ""));
        room.setRoomId(checkValue(deviceInfo.roomId(), ""));
        room.setFamilyId(checkValue(familyId, ""));

        result.setRoom(room);
    }

    /**
     * Maps the three DeviceInfo flags onto the auth object: canCtrl to control, canEdit to set and
     * canView to view. authType defaults to an empty string.
     */
    private static void convertPermissionDetail(DeviceInfoModel result, DeviceInfo deviceInfo) {
        DeviceInfoModel.PermissionDetail permission = new DeviceInfoModel.PermissionDetail();

        permission.setAuthType(checkValue(deviceInfo.authType(), ""));

        DeviceInfoModel.AuthDetail auth = new DeviceInfoModel.AuthDetail();
        auth.setControl(deviceInfo.canCtrl());
        auth.setSet(deviceInfo.canEdit());
        auth.setView(deviceInfo.canView());
        permission.setAuth(auth);

        result.setPermission(permission);
    }

    /**
     * Uses the same guards and shared converters as convertH5FamilyModel, but with the Flutter
     * member and owner types, an extra top-level ownerId and no device list. The member list must
     * again be non-null.
     */
    public static FlutterFamilyModel convertFlutterFamilyModel(Family family) {
        FlutterFamilyModel m = new FlutterFamilyModel();

        if (family == null || family.getInfo() == null) {
            return m;
        }

        if (UpBaseHelper.isBlank(family.familyId())) {
            return m;
        }

        FamilyInfo familyInfo = family.getInfo();

        m.setCreateTime(checkValue(familyInfo.getCreateTime(), ""));
        m.setFamilyId(checkValue(familyInfo.getFamilyId(), ""));
        m.setLocationChangeFlag(familyInfo.isLocationChangeFlag());
        m.setFirstMember(convertFlutterMemberInfo(familyInfo.getFirstMember()));
        m.setFloorInfos(convertFloorInfoModelList(familyInfo.getFloorList(), familyInfo.getFamilyId()));
        m.setMembers(convertFlutterMemberInfoList(familyInfo.getMemberList()));
        m.setInfo(convertFamilyDetail(familyInfo));
        m.setOwner(convertFlutterFamilyOwner(familyInfo.getOwner()));
        m.setOwnerId(checkValue(familyInfo.getOwnerId(), ""));

        return m;
    }

    /**
     * Returns an empty model for a null member. Otherwise it copies the join time, member name,
     * converted MemberInfo and the shared device count, which the Flutter variant leaves out.
     */
    private static H5MemberInfo convertH5MemberInfo(FamilyMember familyMember) {
        H5MemberInfo result = new H5MemberInfo();

        if (familyMember == null) {
            return result;
        }

        result.setJoinTime(checkValue(familyMember.getJoinTime(), ""));
        result.setMemberName(checkValue(familyMember.getMemberName(), ""));
        result.setMemberInfo(convertMemberDetail(familyMember.getMemberInfo()));
        result.setShareDeviceCount(familyMember.getSharedDeviceCount());

        return result;
    }

    /**
     * Same as convertH5MemberInfo without the shared device count.
     */
    private static FlutterMemberInfo convertFlutterMemberInfo(FamilyMember familyMember) {
        FlutterMemberInfo result = new FlutterMemberInfo();

        if (familyMember == null) {
            return result;
        }

        result.setJoinTime(checkValue(familyMember.getJoinTime(), ""));
        result.setMemberName(checkValue(familyMember.getMemberName(), ""));
        result.setMemberInfo(convertMemberDetail(familyMember.getMemberInfo()));

        return result;
    }

    /**
     * Maps MemberInfo to MemberDetail, renaming avatar to avatarUrl; null info gives an empty
     * detail.
     */
    private static MemberDetail convertMemberDetail(MemberInfo memberInfo) {
        MemberDetail detail = new MemberDetail();

        if (memberInfo == null) {
            return detail;
        }

        detail.setName(checkValue(memberInfo.getName(), ""));
        detail.setUserId(checkValue(memberInfo.getUserId(), ""));
        detail.setAvatarUrl(checkValue(memberInfo.getAvatar(), ""));
        detail.setMobile(checkValue(memberInfo.getMobile(), ""));

        return detail;
    }

    /**
     * Produces one Flutter member per entry in order, including null entries as empty models. The
     * list itself must be non-null.
     */
    private static List<FlutterMemberInfo> convertFlutterMemberInfoList(List<FamilyMember> familyMembers) {
        List<FlutterMemberInfo> result = new ArrayList<>();

        for (FamilyMember familyMember : familyMembers) {
            result.add(convertFlutterMemberInfo(familyMember));
        }

        return result;
    }

    /**
     * H5 counterpart of convertFlutterMemberInfoList, with the same ordering and null-entry
     * handling.
     */
    private static List<H5MemberInfo> convertH5MemberInfoList(List<FamilyMember> familyMembers) {
        List<H5MemberInfo> result = new ArrayList<>();

        for (FamilyMember familyMember : familyMembers) {
            result.add(convertH5MemberInfo(familyMember));
        }

        return result;
    }

    /**
     * Converts floors in order and passes familyId down so each room records its family. Null
     * floors give empty floor models, and a null list gives an empty list.
     */
    private static List<FloorInfoModel> convertFloorInfoModelList(List<FloorInfo> floorList, String familyId) {
        List<FloorInfoModel> result = new ArrayList<>();

        if (floorList != null) {
            for (FloorInfo floorInfo : floorList) {
                result.add(convertFloorInfoModel(familyId, floorInfo));
            }
        }

        return result;
    }

    private static FloorInfoModel convertFloorInfoModel(String familyId, FloorInfo floorInfo) {
        // A null floor gives an empty model returned without calling setRooms; otherwise every
        // floor field is copied, with "" in place of nulls.
        FloorInfoModel result = new FloorInfoModel();

        if (floorInfo == null) {
            return result;
        }

        result.setFloorClass(checkValue(floorInfo.getFloorClass(), ""));
        result.setFloorCreateTime(checkValue(floorInfo.getFloorCreateTime(), ""));
        result.setFloorId(checkValue(floorInfo.getFloorId(), ""));
        result.setFloorLabel(checkValue(floorInfo.getFloorLabel(), ""));
        result.setFloorName(checkValue(floorInfo.getFloorName(), ""));
        result.setFloorLogo(checkValue(floorInfo.getFloorLogo(), ""));
        result.setFloorOrderId(checkValue(floorInfo.getFloorOrderId(), ""));
        result.setFloorPicture(checkValue(floorInfo.getFloorPicture(), ""));

        // A null result from getRooms becomes an empty room list in convertRoomInfoList.
        result.setRooms(convertRoomInfoList(floorInfo.getRooms(), familyId));

        return result;
    }

    private static List<RoomInfo> convertRoomInfoList(List<Room> rooms, String familyId) {
        List<RoomInfo> result = new ArrayList<>();

        // A null room list gives an empty list.
        if (rooms != null) {
            for (Room room : rooms) {
                result.add(convertRoomInfo(room, familyId));
            }
        }

        return result;
    }

    /**
     * familyId is taken from the caller, not from the room; only the room's id and name are read.
     */
    private static RoomInfo convertRoomInfo(Room room, String familyId) {
        RoomInfo result = new RoomInfo();

        if (room == null) {
            return result;
        }

        result.setFamilyId(checkValue(familyId, ""));
        result.setRoomId(checkValue(room.getId(), ""));
        result.setRoomName(checkValue(room.getName(), ""));

        return result;
    }

    /**
     * Copies the name and position and converts the location; null info gives an empty detail.
     */
    private static FamilyDetail convertFamilyDetail(FamilyInfo familyInfo) {
        FamilyDetail result = new FamilyDetail();

        if (familyInfo == null) {
            return result;
        }

        result.setFamilyName(checkValue(familyInfo.getFamilyName(), ""));
        result.setFamilyPosition(checkValue(familyInfo.getFamilyPosition(), ""));
        result.setFamilyLocation(convertFamilyLocation(familyInfo.getFamilyLocation()));

        return result;
    }

    private static FamilyLocationModel convertFamilyLocation(FamilyLocation familyLocation) {
        FamilyLocationModel result = new FamilyLocationModel();
        if (familyLocation == null) {
            return result;
        }
        result.setCityCode(checkValue(familyLocation.getCityCode(), ""));
        result.setLatitude(NumberUtil.toDouble(checkValue(familyLocation.getLatitude(), "0.0")));
        result.setLongitude(NumberUtil.toDouble(checkValue(familyLocation.getLongitude(), "0.0")));
        return result;
    }

    /**
     * The H5 owner carries avatar, mobile and userId but no name, unlike the Flutter owner below.
     */
    private static H5FamilyOwner convertH5FamilyOwner(MemberInfo owner) {
        H5FamilyOwner result = new H5FamilyOwner();

        if (owner == null) {
            return result;
        }

        result.setAvatarUrl(checkValue(owner.getAvatar(), ""));
        result.setMobile(checkValue(owner.getMobile(), ""));
        result.setUserId(checkValue(owner.getUserId(), ""));

        return result;
    }

    /**
     * The Flutter owner adds the member name to the H5 owner fields.
     */
    private static FlutterFamilyOwner convertFlutterFamilyOwner(MemberInfo owner) {
        FlutterFamilyOwner result = new FlutterFamilyOwner();

        if (owner == null) {
            return result;
        }

        result.setAvatarUrl(checkValue(owner.getAvatar(), ""));
        result.setMobile(checkValue(owner.getMobile(), ""));
        result.setName(checkValue(owner.getName(), ""));
        result.setUserId(checkValue(owner.getUserId(), ""));

        return result;
    }

    /**
     * Replaces only null: checkValue(null, "0.0") gives "0.0" and checkValue("12.5", "0.0") gives
     * "12.5", while an empty or blank string is returned unchanged.
     */
    private static String checkValue(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

}
