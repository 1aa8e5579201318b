/*
 * Holds the user's devices in an insertion-ordered map guarded by a read/write lock, alongside a
 * refresh-completed flag. updateDeviceList writes the info list to the cache and then rebuilds the
 * map under one write lock. updateMemoryDeviceList rebuilds the map reusing existing device
 * objects, so references callers hold stay current. Reads return snapshot lists or single devices,
 * and clearData empties only memory and resets the flag.
 */
package com.galdarix.uhome.uplus.foundation.store.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.impl.DeviceImpl;
import com.galdarix.uhome.uplus.foundation.store.DeviceStore;
import com.galdarix.uhome.uplus.foundation.store.UpUserDomainBaseStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceStoreImpl extends UpUserDomainBaseStore implements DeviceStore {

    /**
     * Iteration order follows the latest list passed to updateMemoryDeviceList. It holds only
     * DeviceImpl values, which the casts below rely on.
     */
    private final Map<String, Device> deviceMap = new LinkedHashMap<>();

    /**
     * Reentrant, so updateDeviceList can hold the write lock while updateMemoryDeviceList takes it
     * again.
     */
    private final ReadWriteLock deviceMapLock = new ReentrantReadWriteLock();

    /**
     * Kept outside the lock; it is false until set and again after clearData.
     */
    private final AtomicBoolean refreshDeviceListCompleted = new AtomicBoolean(false);

    public DeviceStoreImpl(UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        super(userDomainCache, provider);
    }

    @Override
    public boolean isRefreshDeviceListCompleted() {
        return refreshDeviceListCompleted.get();
    }

    @Override
    public void setRefreshDeviceListCompleted(boolean completed) {
        UpUserDomainLog.logger().info("setRefreshDeviceListCompleted: {}", completed);
        refreshDeviceListCompleted.set(completed);
    }

    @Override
    public void updateDeviceList(List<DeviceInfo> deviceInfoList) {
        UpUserDomainLog.logger().debug("updateDeviceList: {}", deviceInfoList);
        try {
            // One write lock spans both steps, so no other update or read of the map falls between
            // the cache write and the rebuild.
            deviceMapLock.writeLock().lock();
            updateCachedDeviceList(deviceInfoList);
            updateMemoryDeviceList(deviceInfoList);
        } finally {
            deviceMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateMemoryDeviceList(List<DeviceInfo> deviceInfoList) {
        UpUserDomainLog.logger().debug("updateMemoryDeviceList: {}", deviceInfoList);
        try {
            deviceMapLock.writeLock().lock();
            List<Device> rcList = new ArrayList<>();
            // Lookups here see the old map, which is cleared only after the new list is built. A
            // null list throws NullPointerException before anything changes.
            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpUserDomainLog.logger().debug("updateMemoryDeviceList: deviceInfo={}", deviceInfo);
                // An existing device keeps its identity and gets the new info. For example, map
                // {A, B} with list [B, C] reuses B, creates C and drops A, leaving the order B, C.
                DeviceImpl device = (DeviceImpl) deviceMap.get(deviceInfo.deviceId());
                if (device == null) {
                    device = new DeviceImpl(provider);
                }
                device.setInfo(deviceInfo);
                rcList.add(device);
            }
            // With a repeated deviceId the later put wins, so the last info given for that id is
            // the one kept.
            deviceMap.clear();
            for (Device device : rcList) {
                deviceMap.put(device.deviceId(), device);
            }
            UpUserDomainLog.logger().debug("updateMemoryDeviceList: rcList={}", rcList);
        } finally {
            deviceMapLock.writeLock().unlock();
        }
    }

    @Override
    public boolean checkEqual(List<DeviceInfo> deviceInfoList) {
        try {
            deviceMapLock.readLock().lock();
            // Order is not compared: a list [B, A] matches a map holding A, B when each info
            // deepEquals the one held.
            if (deviceInfoList.size() != deviceMap.size()) {
                return false;
            }
            for (DeviceInfo deviceInfo : deviceInfoList) {
                DeviceImpl deviceImpl = (DeviceImpl) deviceMap.get(deviceInfo.deviceId());
                if (deviceImpl == null
                        || !UpUserDomainHelper.deepEquals(deviceImpl.getInfo(), deviceInfo)) {
                    return false;
                }
            }
        } finally {
            deviceMapLock.readLock().unlock();
        }
        return true;
    }

    @Override
    public void updateCachedDeviceList(List<DeviceInfo> deviceInfoList) {
        UpUserDomainLog.logger().debug("updateCachedDeviceList: {}", deviceInfoList);
        userDomainCache.setDeviceInfoList(deviceInfoList);
    }

    @Override
    public List<Device> getDeviceList(DeviceFilter filter) {
        try {
            deviceMapLock.readLock().lock();
            // A fresh list on each call, while the Device objects in it are the live ones from the
            // map.
            List<Device> rcList = new ArrayList<>();
            // A null filter returns every device.
            if (filter == null) {
                rcList.addAll(deviceMap.values());
            } else {
                for (Device device : deviceMap.values()) {
                    if (filter.accept(device)) {
                        rcList.add(device);
                    }
                }
            }
            return rcList;
        } finally {
            deviceMapLock.readLock().unlock();
        }
    }

    @Override
    public Device getDeviceById(String deviceId) {
        // Blank ids return null without taking the lock.
        if (UpBaseHelper.isBlank(deviceId)) {
            return null;
        }
        try {
            deviceMapLock.readLock().lock();
            return deviceMap.get(deviceId);
        } finally {
            deviceMapLock.readLock().unlock();
        }
    }

    @Override
    public void clearData() {
        // The cached device list is not touched.
        refreshDeviceListCompleted.set(false);
        try {
            deviceMapLock.writeLock().lock();
            deviceMap.clear();
        } finally {
            deviceMapLock.writeLock().unlock();
        }
    }

}
