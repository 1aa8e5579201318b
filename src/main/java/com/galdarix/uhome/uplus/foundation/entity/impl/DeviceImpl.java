/*
 * Adapts a DeviceInfo snapshot to the Device interface, with the snapshot supplied through setInfo
 * before the accessors are used. The simple getters read straight from that snapshot. familyRoom
 * resolves the device's room through the provider's store. The two rename methods check their
 * inputs, then pass arguments to the provider's operator manager under a string key; results come
 * back through the callback.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.RoomImpl;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.DeviceInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.device.ModifyDeviceNameOp;
import com.galdarix.uhome.uplus.foundation.operator.device.UpdateAndCheckDeviceNameOp;

public class DeviceImpl implements Device {

    /**
     * Holds all of the device's data and stays null until setInfo runs, so each accessor other
     * than getInfo and toString throws NullPointerException if called earlier.
     */
    private DeviceInfo info;
    /**
     * Supplies the store that familyRoom reads and the operator manager that the rename methods
     * call.
     */
    private UpUserDomainProvider provider;

    public DeviceImpl(UpUserDomainProvider provider) {
        this.provider = provider;
    }

    @Override
    public String deviceId() {
        return info.deviceId();
    }

    @Override
    public String deviceName() {
        return info.deviceName();
    }

    @Override
    public String typeId() {
        return info.typeId();
    }

    @Override
    public String model() {
        return info.model();
    }

    @Override
    public String prodNo() {
        return info.prodNo();
    }

    @Override
    public DeviceInfo getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "DeviceImpl{" +
                "info=" + info +
                '}';
    }

    @Override
    public Room familyRoom() {
        // Finds the floor by family id and floor id, then matches rooms by id using
        // UpBaseHelper.equals. If the floor is missing or has no rooms, or if no room matches, a
        // new RoomImpl holding only the id and name from info is returned. For example, a device
        // whose room id is "r2", on a floor that lists only "r1", gets that fallback RoomImpl.
        String familyId = info.familyId();
        String roomId = info.roomId();
        String floorId = info.deviceFloorId();
        FloorInfo floorInfo = provider.provideUpUserDomainStore().getFloorById(familyId, floorId);
        if (floorInfo != null && floorInfo.getRooms() != null && !floorInfo.getRooms().isEmpty()) {
            for (Room room : floorInfo.getRooms()) {
                if (UpBaseHelper.equals(room.getId(), roomId)) {
                    return room;
                }
            }
            RoomImpl roomImpl = new RoomImpl();
            roomImpl.setId(roomId);
            roomImpl.setName(info.roomName());
            return roomImpl;
        } else {
            RoomImpl roomImpl = new RoomImpl();
            roomImpl.setId(roomId);
            roomImpl.setName(info.roomName());
            return roomImpl;
        }
    }

    @Override
    public void modifyDeviceName(String newName, UpBaseCallback<String> callback) {
        // The condition needs both a blank name and a non-null callback, so a blank name with a
        // null callback does not meet it.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(newName) && callback != null, () -> {
            callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "修改设备名称参数不能为NULL或空字符串"));
        })) {
            return;
        }
        // Sends a copy of the current info and the new name to the operation registered as
        // "op-modify_device_name".
        ModifyDeviceNameOp.Args args = new ModifyDeviceNameOp.Args(DeviceInfoArgs.create(info), newName);
        OperatorManager.operate(provider.provideOperatorManager(), "op-modify_device_name", args, callback);
    }

    @Override
    public void updateAndCheckDeviceName(String newName, boolean check, String type, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(newName) && callback != null, () -> {
            callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "修改设备名称参数不能为NULL或空字符串"));
        })) {
            return;
        }
        // The type is checked after the name, so a blank name is reported first.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(type) && callback != null, () -> {
            callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "修改设备名称类型不能为NULL或空字符串"));
        })) {
            return;
        }
        // The check flag and type are passed to the operation unchanged.
        UpdateAndCheckDeviceNameOp.Args args = new UpdateAndCheckDeviceNameOp.Args(DeviceInfoArgs.create(info), newName, check, type);
        OperatorManager.operate(provider.provideOperatorManager(), "op-update_and_check_device_name", args, callback);
    }

    /**
     * Replaces the snapshot; the getters read it on every call, so they reflect the latest info.
     */
    public void setInfo(DeviceInfo info) {
        this.info = info;
    }
}
