package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.Map;

/**
 * 返回 MapData 类型通用返回值.
 */
public class MapDataRespBody extends CommonResponse {

    /**
     * data.
     */
    @SerializedName("data")
    private Map<String, ?> retData;

    /**
     * 获取 数据中心 data.
     *
     * @return data
     */
    public Map<String, ?> getRetData() {
        // The map values are typed as wildcards, so callers must cast each entry themselves; Gson
        // fills nested JSON objects as maps of its own choosing.
        return retData;
    }

    /**
     * 设置 数据中心 data.
     *
     * @param retData data
     */
    public void setRetData(final Map<String, ?> retData) {
        this.retData = retData;
    }
}
