/*
 * Declares the device store: a refresh-completed flag and a device list that can be written to a
 * cache, to memory, or to both. It also has checkEqual, which compares a new list with memory,
 * plus filtered and by-id reads.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;

import java.util.List;

public interface DeviceStore extends BaseStore {

    boolean isRefreshDeviceListCompleted();

    void setRefreshDeviceListCompleted(boolean completed);

    void updateDeviceList(List<DeviceInfo> deviceInfoList);

    void updateMemoryDeviceList(List<DeviceInfo> deviceInfoList);

    boolean checkEqual(List<DeviceInfo> deviceInfoList);

    void updateCachedDeviceList(List<DeviceInfo> deviceInfoList);

    List<Device> getDeviceList(DeviceFilter filter);

    Device getDeviceById(String deviceId);
}
