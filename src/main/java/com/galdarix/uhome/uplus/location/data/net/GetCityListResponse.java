/*
 * Response body carrying the city list as UplusCity entries on top of the common response fields,
 * with data starting as an empty list.
 */
package com.galdarix.uhome.uplus.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过version获取城市列表
 */
public class GetCityListResponse extends CommonResponse {

    List<UplusCity> data = new ArrayList<>();

    public List<UplusCity> getData() {
        return data;
    }

}
