/*
 * Response wrapping one FamilyBean, reached through getFamily and setFamily.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 获取某个具体家庭信息相应对象.
 */
public class FamilyInfoRespBody extends CommonResponse {
    /**
     * Unannotated, so it matches the data key by its name.
     */
    private FamilyBean data;

    public FamilyBean getFamily() {
        return data;
    }

    public void setFamily(FamilyBean data) {
        this.data = data;
    }

}
