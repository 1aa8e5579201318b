/*
 * Static factories that build a new GetWeatherInfo or GetLocationInfo from the caller's Context on
 * every call; provideLocationInfo passes on any exception its construction raises.
 */
package com.galdarix.uhome.uplus.location;

import android.content.Context;

import com.galdarix.uhome.uplus.location.domain.usecase.GetLocationInfo;
import com.galdarix.uhome.uplus.location.domain.usecase.GetWeatherInfo;

public class WeatherInjection {

    public static GetWeatherInfo provideWeatherInfo(Context context) {
        return new GetWeatherInfo(context);
    }

    public static GetLocationInfo provideLocationInfo(Context context) throws Exception {
        return new GetLocationInfo(context);
    }
}
