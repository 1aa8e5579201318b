/*
 * A plain holder for the result of one operation, with a list of devices that succeeded and a list
 * that failed; both stay null until their setters run.
 */
package com.galdarix.uhome.uplus.foundation.device;

import com.galdarix.uhome.uplus.foundation.entity.Device;

import java.util.List;

/**
 * 操作成功与失败的设备列表
 */
public class DeviceList {

    private List<Device> successList;
    private List<Device> failureList;

    public List<Device> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<Device> successList) {
        this.successList = successList;
    }

    public List<Device> getFailureList() {
        return failureList;
    }

    public void setFailureList(List<Device> failureList) {
        this.failureList = failureList;
    }
}
