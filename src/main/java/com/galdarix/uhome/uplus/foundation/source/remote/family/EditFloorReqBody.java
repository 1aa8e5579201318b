/*
 * Request body for changing an existing floor: the same fields as CreateFloorReqBody plus floorId,
 * which picks the floor to edit within familyId.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Plain holder with no validation; a field left null is still part of the object handed to the
 * serializer, and whether it is sent depends on the converter settings.
 */
public class EditFloorReqBody {
    private String familyId;
    private String floorId;
    /**
     * Ordering key as a String, as in CreateFloorReqBody; compare it numerically only after
     * parsing.
     */
    private String floorOrderId;
    private String floorName;
    private String floorLabel;
    private String floorLogo;
    private String floorPicture;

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

    public String getFloorOrderId() {
        return floorOrderId;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public String getFloorLogo() {
        return floorLogo;
    }

    public void setFloorLogo(String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public String getFloorPicture() {
        return floorPicture;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }
}
