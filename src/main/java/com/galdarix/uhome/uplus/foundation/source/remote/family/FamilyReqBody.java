/*
 * Request body naming one family. The family id is given through the only constructor.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Request naming one family.
 */
public class FamilyReqBody {

    private String familyId;

    /**
     * There is no no-argument constructor. The id is required at creation but can still be changed
     * through the setter.
     */
    public FamilyReqBody(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
