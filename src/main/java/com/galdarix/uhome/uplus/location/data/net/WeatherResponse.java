/*
 * Wraps the weather server reply: common response fields plus one Weather payload, which
 * GetWeatherInfo pulls out through getData.
 */
package com.galdarix.uhome.uplus.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.location.domain.model.Weather;

/**
 * BaseApi服务器的返回结果
 */

public class WeatherResponse extends CommonResponse {

    private Weather data;

    public Weather getData() {
        return data;
    }

    public void setData(Weather data) {
        this.data = data;
    }
}
