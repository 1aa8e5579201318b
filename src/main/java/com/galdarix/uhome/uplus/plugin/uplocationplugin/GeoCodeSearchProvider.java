/*
 * Declares the reverse-geocoding step LocationManager uses when a fix lacks city or country;
 * results arrive through the listener's onRegeocodeSearched, not as a return value.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

public interface GeoCodeSearchProvider {
    /**
     * 逆地理编码查询，结果通过
     * {@link com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener#onRegeocodeSearched} 回调
     *
     * @throws Exception
     */
    void getFromLocationAsyn(Context context, RegeocodeQuery regeocodeQuery,
                                    GeocodeSearch.OnGeocodeSearchListener listener) throws Exception;

}
