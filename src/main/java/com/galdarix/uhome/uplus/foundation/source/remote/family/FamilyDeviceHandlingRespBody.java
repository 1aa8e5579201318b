/*
 * Common response for four of FamilyApi's multi-device calls: removal, family transfer, room move
 * and unbinding. The payload splits the handled devices into those that succeeded and those that
 * failed, so a caller can report partial success.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import java.util.List;

/**
 * 多设备操作通用返回值：
 */
public class FamilyDeviceHandlingRespBody extends CommonDataResponse<FamilyDeviceHandlingRespBody.Data> {

    /**
     * Either list is null if its key is missing from the payload; check both before iterating.
     */
    public static class Data {

        /**
         * 失败设备信息列表
         */
        @SerializedName("failureDevices")
        private List<FamilyDeviceHandle> failureList;

        /**
         * 成功设备信息列表
         */
        @SerializedName("successDevices")
        private List<FamilyDeviceHandle> successList;

        public List<FamilyDeviceHandle> getFailureList() {
            return failureList;
        }

        public void setFailureList(final List<FamilyDeviceHandle> failureList) {
            this.failureList = failureList;
        }

        public List<FamilyDeviceHandle> getSuccessList() {
            return successList;
        }

        public void setSuccessList(final List<FamilyDeviceHandle> successList) {
            this.successList = successList;
        }
    }

}
