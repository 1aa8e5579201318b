/*
 * Response to FamilyApi.createFamilyAndShareDevice; the JSON data field is read into a
 * FamilyCreateBean, while the inherited common response fields carry the rest of the envelope.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 服务中心创建家庭及分享设备响应.
 */
public class CreateFamilyAndShareDeviceRespBody extends CommonResponse {

    /**
     * data.
     */
    @SerializedName("data")
    private FamilyCreateBean data;

    /**
     * 获取 数据中心 CreateFamilyAndShareDeviceData.
     *
     * @return CreateFamilyAndShareDeviceData
     */
    public FamilyCreateBean getData() {
        // Returns null if the response held no data key.
        return data;
    }

    /**
     * 设置 数据中心 CreateFamilyAndShareDeviceData.
     *
     * @param data CreateFamilyAndShareDeviceData
     */
    public void setData(final FamilyCreateBean data) {
        this.data = data;
    }
}
