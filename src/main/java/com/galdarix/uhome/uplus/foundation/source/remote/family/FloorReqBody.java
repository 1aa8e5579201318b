/*
 * Mutable request body naming a family and one of its floors. Both ids stay null until set.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Request naming a floor of a family.
 */
public class FloorReqBody {

    private String familyId;

    /**
     * Nothing here checks that the floor belongs to the family named alongside it.
     */
    private String floorId;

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
}
