/*
 * Binds CommonDataResponse to the nested Data, and Data maps two JSON arrays onto Java fields that
 * have other names.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the South-East Asia server to a device request: the ids that succeeded and failed.
 */
public class SeAsiaFamilyDeviceHandlingRespBody extends CommonDataResponse<SeAsiaFamilyDeviceHandlingRespBody.Data> {

    /**
     * Device ids by outcome; either list may be missing.
     */
    public static class Data {

        /**
         * Gson reads the key failureDevices into failureList, and successDevices into successList
         * below. A field can be renamed freely, but changing the annotation string breaks the
         * mapping.
         */
        @SerializedName("failureDevices")
        private List<String> failureList;

        @SerializedName("successDevices")
        private List<String> successList;

        /**
         * Returns the list as stored, or null when the key was absent, because no empty list is
         * substituted.
         */
        public List<String> getFailureList() {
            return failureList;
        }

        public void setFailureList(List<String> failureList) {
            this.failureList = failureList;
        }

        public List<String> getSuccessList() {
            return successList;
        }

        public void setSuccessList(List<String> successList) {
            this.successList = successList;
        }
    }
}
