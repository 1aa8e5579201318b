/*
 * Carries a family id, a floor id and that floor's room ids in the order to save.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family.body;

/**
 * Room ids of a floor in their new order.
 */
public class SaveRoomOrderReqBody {

    private String familyId;

    private String floorId;

    /**
     * The array is stored and returned by reference, so a later change to the caller's array also
     * changes the order that is sent.
     */
    private String[] rooms;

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

    public String[] getRooms() {
        return rooms;
    }

    public void setRooms(String[] rooms) {
        this.rooms = rooms;
    }
}
