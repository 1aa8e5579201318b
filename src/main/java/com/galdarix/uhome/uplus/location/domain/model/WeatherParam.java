/*
 * Holds shared constants: one integer code, default latitude, longitude and city code, and string
 * keys naming weather fields such as city, district, PM2.5, air quality, temperature, content and
 * humidity. Each key's value is its field name in camel case.
 */
package com.galdarix.uhome.uplus.location.domain.model;

/**
 *  天气参数以及一些常量
 */

public class WeatherParam
{
    /**
     * Integer constant 1, written in hexadecimal.
     */
    public static final int CITY_LIST_ACTIVITY = 0x000001;

    /**
     * Default coordinates as degree doubles, the same type GetWeatherInfo.ReQuestValues takes for
     * lat and lng.
     */
    public static final double DEFAULT_CITY_LAT = 39.92999;
    public static final double DEFAULT_CITY_LNG = 116.39565;
    public static final String DEFAULT_CITY_CODE = "101010100";

    /**
     * Key constants are bare strings, so any reader and writer must use these same constants for
     * values to match.
     */
    public static final String WEATHER_LAT = "weatherLat";
    public static final String WEATHER_LNG = "weatherLng";
    //城市名字
    public static final String WEATHER_CITY = "weatherCity";

    public static final String WEATHER_DISTRICT = "weatherDistrict";
    //城市的code
    public static final String WEATHER_CITY_CODE = "weatherCityCode";
    //pm2.5
    public static final String WEATHER_PM25= "weatherPm25";
    //空气质量
    public static final String WEATHER_AIR_QUANLITY = "weatherAirQuality";
    /**
     * A key distinct from WEATHER_AIR_QUANLITY, so the air quality text and its code are stored
     * side by side.
     */
    public static final String WEATHER_AIR_QUANLITY_CODE = "weatherAirQualityCode";
    public static final String WEATHER_TEMPERATURE = "weatherTemperature";
    public static final String WEATHER_CONTENT = "weatherContent";
    public static final String WEATHER_HUMIDITY = "weatherHumidity";
}
