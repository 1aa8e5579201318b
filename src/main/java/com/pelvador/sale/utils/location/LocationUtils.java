/*
 * A lazily created singleton that wraps one AMapLocationClient at a time. initLocation builds a
 * single-fix client that prefers GPS and skips the address lookup. startLocation requests the fix,
 * and stopLocation stops and destroys the client. Calls must go init first, then start; a start
 * without an init does nothing.
 */
package com.pelvador.sale.utils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * One AMap position fix for the room (product prices depend on the region).
 */
public class LocationUtils {
    private static LocationUtils instance;
    private AMapLocationClient client;

    /**
     * The context is not used; one instance is shared by all callers.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /** Throws when AMap refuses the client (privacy terms not agreed in the app). */
    public void initLocation(Context context, LocationResultListener listener) throws Exception {
        // Any earlier client is destroyed first so that only one listener is live.
        stopLocation();
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Once mode stops after the first result, so each start gives a single callback.
        option.setOnceLocation(true);
        // a satellite fix when there is one, else AMap's network position
        option.setGpsFirst(true);
        option.setNeedAddress(false);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            // A null result, or one whose error code is not LOCATION_SUCCESS, is passed on as
            // null, so the listener must handle null.
            boolean fixed = location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
            listener.getLocationResult(fixed ? location : null);
        });
    }

    public void startLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Clearing the field turns later start and stop calls into no-ops until the next init.
            client = null;
        }
    }
}
