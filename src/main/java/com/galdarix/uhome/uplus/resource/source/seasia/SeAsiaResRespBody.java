/*
 * Models the reply of the regional resource service as the common data response wrapping a
 * SeAsiaResPack, which Gson fills from the JSON body. The pack's resource list is what the data
 * source converts into UpResourceInfo entries.
 */
package com.galdarix.uhome.uplus.resource.source.seasia;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResInfo;

import java.util.List;

public class SeAsiaResRespBody extends CommonDataResponse<SeAsiaResRespBody.SeAsiaResPack>
{
    public static class SeAsiaResPack
    {
        private String appId;
        private String appVersion;
        /**
         * Gson fills this from the JSON key "resources"; if the key is absent it stays null, which
         * parsing treats as an empty list.
         */
        @SerializedName("resources")
        private List<UpOmsResInfo> infoList;

        public String getAppId()
        {
            return appId;
        }

        public String getAppVersion()
        {
            return appVersion;
        }

        public List<UpOmsResInfo> getInfoList()
        {
            return infoList;
        }

        @Override
        public String toString()
        {
            return "SeAsiaResPack{" +
                    "appId='" + appId + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", infoListSize=" + (infoList != null? infoList.size() : -1) +
                    ", infoList=" + infoList +
                    '}';
        }
    }
}
