/*
 * Request body for FamilyApi.moveDeviceToRoom: devices within one family and the room they move
 * into.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import java.util.List;

/**
 * 把设备移到新房间.
 */
public class ChangeDeviceRoomReqBody {

    /**
     * Single family id, unlike ChangeDeviceFamilyReqBody, which carries an old and a new family.
     */
    private String familyId;
    private List<FamilyDeviceHandle> deviceIds;
    /**
     * The target room is given both by name here and by id in newRoomId.
     */
    private String newRoom;
    private String newRoomId;


    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public List<FamilyDeviceHandle> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(final List<FamilyDeviceHandle> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getNewRoom() {
        return newRoom;
    }

    public void setNewRoom(final String newRoom) {
        this.newRoom = newRoom;
    }

    public String getNewRoomId() {
        return newRoomId;
    }

    public void setNewRoomId(final String newRoomId) {
        this.newRoomId = newRoomId;
    }

}
