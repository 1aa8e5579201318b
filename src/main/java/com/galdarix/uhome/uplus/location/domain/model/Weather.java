/*
 * Read-only holder: it has getters but no setters or constructor arguments, so its fields are
 * filled from outside these methods, and each getter returns null until then. Every value,
 * temperature and humidity included, is a string, so no unit or number format is enforced.
 */
package com.galdarix.uhome.uplus.location.domain.model;

/**
 * Weather of a place as the weather server reports it (the values WeatherParam names).
 */
public class Weather {
    private String city;
    private String district;
    private String cityCode;
    private String pm25;
    private String airQuality;
    private String airQualityCode;
    private String temperature;
    private String content;
    private String humidity;

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPm25() {
        return pm25;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public String getAirQualityCode() {
        return airQualityCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getContent() {
        return content;
    }

    public String getHumidity() {
        return humidity;
    }
}
