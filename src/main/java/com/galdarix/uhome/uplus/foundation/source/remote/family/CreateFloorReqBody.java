/*
 * Request body describing a new floor within a family; a plain holder with getters and setters and
 * no logic of its own.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * 创建楼层请求对象.
 */
public class CreateFloorReqBody {
    /**
     * Carries no floorId, unlike EditFloorReqBody; a floorId comes back in CreateFloorRespBody's
     * Data.
     */
    private String familyId;
    /**
     * Ordering key kept as a String, so any numeric comparison must parse it; compared as text,
     * "10" sorts before "2".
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
