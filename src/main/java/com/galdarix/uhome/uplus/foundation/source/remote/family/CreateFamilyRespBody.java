/*
 * Reply envelope whose Data carries a single FamilyBean.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply to a family creation (also to setting the current family): the family.
 */
public class CreateFamilyRespBody extends CommonDataResponse<CreateFamilyRespBody.Data> {

    /**
     * The family the server created.
     */
    public static class Data {

        /**
         * Null until assigned. Callers must check it before reading family details.
         */
        private FamilyBean familyInfo;

        public FamilyBean getFamilyInfo() {
            return familyInfo;
        }

        public void setFamilyInfo(FamilyBean familyInfo) {
            this.familyInfo = familyInfo;
        }
    }
}
