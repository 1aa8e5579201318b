package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;

/**
 * 表示设备实例
 */
public interface Device {
    /**
     * 获取设备ID
     */
    String deviceId();

    /**
     * 获取设备名称
     */
    String deviceName();

    /**
     * 获取设备类型ID
     */
    String typeId();

    /**
     * 获取设备类型编码
     */
    String model();

    /**
     * 产品编号
     */
    String prodNo();

    /**
     * 所在家庭房间实例
     */
    Room familyRoom();

    /**
     * 获取设备信息
     */
    DeviceInfo getInfo();

    /**
     * 修改设备名称
     *
     * @param newName
     * @param callback
     */
    void modifyDeviceName(String newName, UpBaseCallback<String> callback);

    /**
     * 修改设备名称
     *
     * @param newName
     * @param check
     * @param type
     * @param callback
     */
    void updateAndCheckDeviceName(String newName, boolean check, String type, UpBaseCallback<String> callback);
}
