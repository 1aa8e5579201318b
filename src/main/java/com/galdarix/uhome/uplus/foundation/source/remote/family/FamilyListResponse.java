/*
 * Response whose data holds a FamilyListBean; the unannotated field maps to the data key by its
 * name.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 获取家庭列表相应对象.
 */
public class FamilyListResponse extends CommonResponse {
    private FamilyListBean data;

    public FamilyListBean getData() {
        return data;
    }

    public void setData(FamilyListBean data) {
        this.data = data;
    }
}
