/*
 * Holds a family's name, position text and location model; the class has only setters, so nothing
 * in it reads the fields back.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

public class FamilyDetail {
    private String familyName; //家庭名称
    private String familyPosition; //家庭位置
    private FamilyLocationModel familyLocation; //家庭经纬度

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public void setFamilyLocation(FamilyLocationModel familyLocation) {
        this.familyLocation = familyLocation;
    }
}
