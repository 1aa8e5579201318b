/*
 * Gson-mapped OMS response whose data payload is an UpOmsResPack. The pack holds the app id, the
 * app version, a resource version and the list of resource entries. The fields are filled only by
 * deserialization and exposed through getters.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import java.util.List;

public class UpOmsResRespBody extends CommonDataResponse<UpOmsResRespBody.UpOmsResPack> {

    public static class UpOmsResPack {

        private String appId;
        private String appVersion;
        /**
         * The JSON keys differ from the field names, so renaming a field is fine but changing
         * these annotations breaks parsing.
         */
        @SerializedName(value = "resourceVersion")
        private String resVersion;
        @SerializedName(value = "resource")
        private List<UpOmsResInfo> infoList;

        public String getAppId() {
            return appId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getResVersion() {
            return resVersion;
        }

        /**
         * This is null when the response has no "resource" key, so callers must check it.
         */
        public List<UpOmsResInfo> getInfoList() {
            return infoList;
        }

        @Override
        public String toString() {
            return "UpOmsResPack{" +
                "appId='" + appId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", infoListSize=" + (infoList != null ? infoList.size() : -1) +
                ", infoList=" + infoList +
                '}';
        }
    }
}
