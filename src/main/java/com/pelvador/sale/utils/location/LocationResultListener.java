/*
 * LocationUtils calls it from the AMap listener with a successful fix, or null for an error.
 */
package com.pelvador.sale.utils.location;

import com.amap.api.location.AMapLocation;

/**
 * A position fix, or null when none could be had.
 */
public interface LocationResultListener {
    void getLocationResult(AMapLocation location);
}
