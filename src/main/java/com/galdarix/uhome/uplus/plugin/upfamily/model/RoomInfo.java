/*
 * Setter-only Gson model. Nothing ties the room to a family beyond the stored familyId string, and
 * fields left null are omitted under Gson's defaults.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * A room with the id of the family it belongs to, serialized with Gson.
 */
public class RoomInfo {
    private String familyId;
    private String roomId;
    private String roomName;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
