/*
 * Holds one floor's identity, display fields, creation time and its rooms. All values are stored
 * as strings, apart from the room list, and are set one by one through setters. No getter is
 * defined here.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

import java.util.List;

public class FloorInfoModel {
    private String floorId;
    private String floorOrderId;
    private String floorName;
    private String floorLabel;
    private String floorClass;
    private String floorLogo;
    private String floorPicture;
    private String floorCreateTime;
    /**
     * setRooms stores the list reference it is given, so later changes to the caller's list are
     * visible through this object.
     */
    private List<RoomInfo> rooms;

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public void setFloorClass(String floorClass) {
        this.floorClass = floorClass;
    }

    public void setFloorLogo(String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }

    public void setFloorCreateTime(String floorCreateTime) {
        this.floorCreateTime = floorCreateTime;
    }

    public void setRooms(List<RoomInfo> rooms) {
        this.rooms = rooms;
    }
}
