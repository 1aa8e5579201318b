/*
 * Read-only set of strings naming a resource type and the device it targets by model, typeId,
 * prodNo, device type and network type. There are no setters, and each getter returns null on a
 * fresh instance, so an absent condition is null rather than empty.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

/**
 * 设备资源：资源类型和设备条件
 */
public class UpDeviceResource {

    private String resType;

    private String model;

    private String typeId;

    private String prodNo;

    private String deviceType;

    private String deviceNetType;

    public String getResType() {
        return resType;
    }

    public String getModel() {
        return model;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }
}
