/*
 * Mutable description of one family device. It carries the device's id, name, net type, room,
 * previous room and barcode.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * One device in a device request of a family, and in its reply.
 */
public class FamilyDeviceHandle {

    private String deviceId;

    private String deviceName;

    private String deviceNetType;

    private String room;

    /**
     * The previous room name and id have setters only. They sit beside room so the old and new
     * placement travel together, and nothing keeps the three consistent.
     */
    private String oldRoom;

    private String oldRoomId;

    /**
     * The barcode is text. An unset barcode stays null.
     */
    private String barcode;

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

    public void setOldRoom(String oldRoom) {
        this.oldRoom = oldRoom;
    }

    public void setOldRoomId(String oldRoomId) {
        this.oldRoomId = oldRoomId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
