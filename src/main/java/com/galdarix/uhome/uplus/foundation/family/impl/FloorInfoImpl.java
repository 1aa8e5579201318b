/*
 * Mutable floor record behind FloorInfo. Every field is a string except the room list, and there
 * is no validation or defaulting. Each setter stores its argument as given and each getter returns
 * it. The room list reference is shared with whoever passed it in, so changes to that list show up
 * through getRooms.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;

import java.util.List;

public class FloorInfoImpl implements FloorInfo {

    private String floorClass;

    /**
     * Creation time is kept as unparsed text, and no format is enforced here.
     */
    private String floorCreateTime;

    private String floorId;

    private String floorLabel;

    private String floorLogo;

    private String floorName;

    /**
     * A string, so if floors are ordered by this value as text, "10" comes before "2" unless it is
     * parsed first.
     */
    private String floorOrderId;

    private String floorPicture;

    private List<Room> rooms;

    @Override
    public String getFloorId() {
        return floorId;
    }

    @Override
    public String getFloorName() {
        return floorName;
    }

    @Override
    public String getFloorOrderId() {
        return floorOrderId;
    }

    @Override
    public String getFloorClass() {
        return floorClass;
    }

    @Override
    public String getFloorLabel() {
        return floorLabel;
    }

    @Override
    public String getFloorLogo() {
        return floorLogo;
    }

    @Override
    public String getFloorPicture() {
        return floorPicture;
    }

    @Override
    public String getFloorCreateTime() {
        return floorCreateTime;
    }

    @Override
    public List<Room> getRooms() {
        return rooms;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public void setFloorClass(String floorClass) {
        this.floorClass = floorClass;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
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

    /**
     * Stores the reference; null is accepted and is returned by getRooms as null.
     */
    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }
}
