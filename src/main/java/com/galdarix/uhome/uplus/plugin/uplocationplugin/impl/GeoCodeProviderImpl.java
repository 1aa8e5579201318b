/*
 * Performs reverse geocoding through the AMap services SDK. Every call builds a new GeocodeSearch
 * for the given context, attaches the caller's listener and then starts the asynchronous query.
 * Results arrive only through that listener.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.GeoCodeSearchProvider;

/**
 * 反地址编码
 */
public class GeoCodeProviderImpl implements GeoCodeSearchProvider {
    @Override
    public void getFromLocationAsyn(Context context, RegeocodeQuery query, GeocodeSearch.OnGeocodeSearchListener listener) throws Exception {
        com.amap.api.services.geocoder.GeocodeSearch geocoderSearch = new com.amap.api.services.geocoder.GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(listener);
        geocoderSearch.getFromLocationAsyn(query);
    }
}
