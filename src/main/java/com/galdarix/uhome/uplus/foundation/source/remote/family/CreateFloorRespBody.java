/*
 * Response to floor creation; the common data response base parses the payload into the nested
 * Data, whose only field is the floor id.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * 创建楼层响应对象.
 */
public class CreateFloorRespBody extends CommonDataResponse<CreateFloorRespBody.Data> {
    public static class Data {
        /**
         * 楼层ID.
         */
        @SerializedName("floorId")
        private String floorId;

        /**
         * 对外模型方法,和属性对应.
         *
         * @return 方法返回值
         */
        public String getFloorId() {
            // Null when the payload has no floorId key.
            return floorId;
        }

        /**
         * 属性赋值.
         *
         * @param floorId 属性值
         */
        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }
    }
}
