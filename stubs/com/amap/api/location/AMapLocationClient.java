// Stand-in for the AMap location SDK (com.amap.api:location). The served SDK works its positions
// out with AMap's cloud (network positioning, key check, address), which cannot be reached here:
// under Robolectric its client never answers. This client takes the phone's own fixes from
// android.location.LocationManager instead (GPS, the network provider, or both, by the option's
// mode) and hands each to its listener on the looper it was made on (a fix that comes before a
// listener is set is skipped, the client listening on). When the option asks for the
// address (the default), the fix carries what the phone's own android.location.Geocoder names for
// its place; with nothing named, the address fields stay empty. As with the SDK, a client can
// only be made once the privacy terms were shown and agreed, and a missing location permission
// answers error 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocationListener listener;
    private LocationListener fixes;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("AMap location: the privacy terms were not shown and agreed (updatePrivacyShow/updatePrivacyAgree)");
        }
        this.context = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> deliver(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限")));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener started = location -> {
            if (listener == null) {
                return; // nobody to hand the fix to yet (a caller may set its listener after the start): keep listening
            }
            if (option.isOnceLocation()) {
                stopLocation();
            }
            AMapLocation fix = new AMapLocation(location);
            Address address = option.isNeedAddress() ? address(context, location.getLatitude(), location.getLongitude()) : null;
            if (address != null) {
                fix.fillAddress(address);
            }
            deliver(fix);
        };
        fixes = started;
        for (String provider : providers()) {
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, started, handler.getLooper());
        }
    }

    /**
     * The first place the phone's geocoder names for a position, or null when it names none (the
     * AMap search stand-in's reverse geocoding asks it too).
     */
    public static Address address(Context context, double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener current = listener;
        if (current != null) {
            current.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        if (fixes != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixes);
            fixes = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
