/*
 * Carries a device id plus editable device attributes. The id is fixed at construction and kept
 * apart from the map. Name, room, family, type, network type and product number go into the
 * inherited map under their keys, stored as empty strings when null. create(DeviceInfo) copies all
 * six attributes in one chained call.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

public class DeviceInfoArgs extends BaseArgs {

    /**
     * ARG_ROOM_NAME has the same string as RoomArgs.ARG_ROOM_NAME, so both classes' maps use an
     * identical key for a room name.
     */
    public static final String ARG_DEVICE_NAME = "arg-device-name";
    public static final String ARG_ROOM_NAME = "arg-room-name";
    public static final String ARG_FAMILY_ID = "arg-family-id";
    public static final String ARG_TYPE_ID = "arg-type-id";
    public static final String ARG_DEVICE_NET_TYPE = "arg-device-net-type";
    public static final String ARG_DEVICE_PROD_NO = "arg-device-prod-no";

    /**
     * Final and kept outside argMap, so it cannot change after construction and never appears
     * among the map entries.
     */
    private final String deviceId;

    public DeviceInfoArgs(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfoArgs setDeviceName(String deviceName) {
        argMap.put(ARG_DEVICE_NAME, makeNoneNull(deviceName));
        return this;
    }

    public DeviceInfoArgs setRoomName(String roomName) {
        argMap.put(ARG_ROOM_NAME, makeNoneNull(roomName));
        return this;
    }

    public DeviceInfoArgs setFamilyId(String familyId) {
        argMap.put(ARG_FAMILY_ID, makeNoneNull(familyId));
        return this;
    }

    public DeviceInfoArgs setTypeId(String typeId) {
        argMap.put(ARG_TYPE_ID, makeNoneNull(typeId));
        return this;
    }

    public DeviceInfoArgs setDeviceNetType(String deviceNetType) {
        argMap.put(ARG_DEVICE_NET_TYPE, makeNoneNull(deviceNetType));
        return this;
    }

    public DeviceInfoArgs setDeviceProdNo(String prodNo) {
        argMap.put(ARG_DEVICE_PROD_NO, makeNoneNull(prodNo));
        return this;
    }

    public static DeviceInfoArgs create(DeviceInfo device) {
        // Null is returned both for a missing DeviceInfo and for one whose deviceId
        // UpBaseHelper.isBlank reports blank, so this path never builds an instance with such an
        // id.
        if (device == null || UpBaseHelper.isBlank(device.deviceId())) {
            return null;
        }
        return new DeviceInfoArgs(device.deviceId())
                .setDeviceName(device.deviceName())
                .setFamilyId(device.familyId())
                .setRoomName(device.roomName())
                .setTypeId(device.typeId())
                .setDeviceNetType(device.deviceNetType())
                .setDeviceProdNo(device.prodNo());
    }

}
