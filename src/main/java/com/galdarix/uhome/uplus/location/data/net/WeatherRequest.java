/*
 * Write-only body: it has no getters, and lat and lng stay 0.0 unless set.
 */
package com.galdarix.uhome.uplus.location.data.net;

/**
 * Body of the weather request: the position to report the weather for.
 */
public class WeatherRequest {
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
