/*
 * Mutable move target holding a family id, a room id and a room name. Each is null until set, and
 * nothing here checks how the three relate.
 */
package com.galdarix.uhome.uplus.plugins.user.bean;

/**
 * Where moveDevicesToRoom moves devices: the family and the room in it.
 */
public class DeviceToRoom {

    private String familyId;
    private String roomId;
    private String roomName;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
