/*
 * Response for the device update calls in DeviceApi; the common data response base holds the
 * envelope, and its payload is parsed into the nested Data type.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * 修改 device 信息返回.
 */
public class ModifyDeviceInfoRespBody extends CommonDataResponse<ModifyDeviceInfoRespBody.Data> {

    /**
     * Payload with the device's model and product number.
     */
    public static class Data{

        /**
         * 设备型号
         */
        private String model;

        /**
         * 设备的产品号
         */
        private String prodNo;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }
    }

}
