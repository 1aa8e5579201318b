/*
 * Robolectric shadow of Geocoder that answers every getFromLocation, on any Geocoder object, from
 * one static list set by names.
 */
package com.galdarix.uhome.uplus.location;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoder, naming one place for every position. Robolectric's ShadowGeocoder keeps
 * its addresses per Geocoder object, and the location client makes its own, so a test names the
 * place here (with {@code @Config(shadows = PhoneGeocoder.class)}).
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    /**
     * Static, so every Geocoder shares it, and it stays set across tests in the same JVM until
     * names is called again.
     */
    private static final List<Address> places = new ArrayList<>();

    /** The place every Geocoder names from now on. */
    public static void names(String country, String province, String city, String district, String street, String number) {
        Address place = new Address(Locale.CHINA);
        place.setCountryName(country);
        place.setAdminArea(province);
        place.setLocality(city);
        place.setSubLocality(district);
        place.setThoroughfare(street);
        place.setSubThoroughfare(number);
        // Replaces the previous place, so there is at most one entry.
        places.clear();
        places.add(place);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy of the first min(maxResults, size) places: empty before names is called
        // or when maxResults is 0.
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }
}
