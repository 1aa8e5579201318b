/*
 * Abstracts the location client that LocationManager starts with itself as listener and destroys
 * after the first fix.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;

public interface LocationClientProvider {
    void startLocation(Context context, AMapLocationListener mLocationListener) throws Exception;

    boolean isLocation();

    void destroyLocation();
}
