/*
 * The only constructor takes the three ids, so every instance starts with them. The five
 * descriptive fields stay null until a setter fills them, and nothing here checks any value.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * A room of a family: ids and, to create or rename, its details.
 */
public class RoomReqBody {

    private String familyId;

    private String floorId;

    private String roomId;

    private String roomName;

    private String roomClass;

    private String roomLabel;

    private String roomLogo;

    private String roomImage;

    /**
     * Declaring this constructor removes Java's default no-argument constructor, so new
     * RoomReqBody() does not compile. Pass null for any id that a request leaves out.
     */
    public RoomReqBody(String familyId, String floorId, String roomId) {
        this.familyId = familyId;
        this.floorId = floorId;
        this.roomId = roomId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * roomClass and roomImage have setters but no getters, so Java code cannot read them back once
     * they are set.
     */
    public void setRoomClass(String roomClass) {
        this.roomClass = roomClass;
    }

    public String getRoomLabel() {
        return roomLabel;
    }

    public void setRoomLabel(String roomLabel) {
        this.roomLabel = roomLabel;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }
}
