/*
 * Response holding a list of RetInfo records on top of the common response fields, each record
 * giving a version string and a url.
 */
package com.galdarix.uhome.uplus.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市列表的版本以及下载地址
 */

public class GetCityListVersionResponse extends CommonResponse {

    List<RetInfo> data = new ArrayList<>();

    public List<RetInfo> getData() {
        return data;
    }

    @SuppressWarnings("unused")
    public class RetInfo{
        String version;
        String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
