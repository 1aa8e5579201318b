/*
 * Holds the id of the family that was created. The id stays null until set.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * The family created by a create-and-share request.
 */
public class FamilyCreateBean {

    /**
     * Null until set, so callers must check it before using the id.
     */
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
