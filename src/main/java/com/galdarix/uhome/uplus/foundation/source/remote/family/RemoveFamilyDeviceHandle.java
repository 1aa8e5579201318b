/*
 * Describes one device to take out of a family as four strings with plain accessors. Nothing is
 * checked, so absent values stay null.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * One device to move out of a family.
 */
public class RemoveFamilyDeviceHandle {

    private String deviceId;

    private String deviceName;

    /**
     * deviceNetType and room are free text, and this class sets no allowed values and no default
     * for them.
     */
    private String deviceNetType;

    private String room;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }

    public void setDeviceNetType(String deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
