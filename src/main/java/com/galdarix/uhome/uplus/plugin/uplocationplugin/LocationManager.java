/*
 * Runs one-shot location requests for the plugin. Callers queue a LocationCallBack; the first
 * caller while idle starts the client with this manager as listener, and the first fix stops the
 * client. A fix with both city and country becomes an UpLocation directly. A fix missing either is
 * first sent for reverse geocoding, and the stored fix fills in whatever that lookup lacks. Every
 * queued callback is then notified once and removed. The client, geocoder and permission providers
 * are injected through setters and must be set before use.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;
import com.galdarix.uhome.uplus.plugins.location.UpLocation;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位管理器
 */
public class LocationManager implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Holder class: the instance is created when getInstance first runs, and class initialization
     * guarantees a single instance across threads.
     */
    private static final class SingleHolder {
        private static final LocationManager instance = new LocationManager();
    }

    public static final String PROVIDER_AMAP = "amap";

    public static LocationManager getInstance() {
        return LocationManager.SingleHolder.instance;
    }

    // 回调接口
    private final CopyOnWriteArrayList<LocationCallBack> callbacks;
    /**
     * Application context saved by the starting call; the reverse-geocode call in
     * onLocationChanged passes it on, so it is null until startLocation has started a client at
     * least once.
     */
    private Context context;
    /**
     * Last fix received; onRegeocodeSearched reads it for coordinates and as its fallback result.
     */
    private AMapLocation location;
    /**
     * True from the moment a startLocation call claims the client until the next
     * onLocationChanged; compareAndSet on both sides gives one client start and one destroy per
     * round.
     */
    private AtomicBoolean isLocating;

    /**
     * The providers are plain fields with no null checks, so the GPS, permission, start and
     * geocode calls below throw NullPointerException if the matching setter has not run.
     */
    private LocationPermissionProvider permissionProvider;
    private LocationClientProvider clientProvider;
    private GeoCodeSearchProvider geoSearchProvider;

    private LocationManager() {
        callbacks = new CopyOnWriteArrayList<>();
        isLocating = new AtomicBoolean(false);
    }

    public void setClientProvider(LocationClientProvider clientProvider) {
        this.clientProvider = clientProvider;
    }

    public void setGeoSearchProvider(GeoCodeSearchProvider geoSearchProvider) {
        this.geoSearchProvider = geoSearchProvider;
    }


    public void setPermissionProvider(LocationPermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public boolean gpsEnabled(Activity context) {
        return permissionProvider.gpsEnabled(context);
    }

    public Observable<Boolean> requestLocationPermission(Activity activity) {
        return permissionProvider.requestLocationPermission(activity);
    }

    public boolean isPermissionGranted(Activity activity, boolean isSdkVersionAtLeastM, String[] permissions) {
        return permissionProvider.isPermissionGranted(activity, isSdkVersionAtLeastM, permissions);
    }

    /**
     * 开始定位；正在定位时只添加回调，等待本次定位结果
     */
    public void startLocation(final Context context, LocationCallBack callback) throws Exception {
        // The callback is queued before the flag check, so a caller that does not start the client
        // is still notified by the pending round. Adding the same instance twice queues it twice,
        // and it is then notified twice.
        callbacks.add(callback);
        // If the client throws, the flag is reset and this callback removed before rethrowing;
        // callers must treat the exception as failure.
        if (isLocating.compareAndSet(false, true)) {
            // Only the caller that wins the flag sets the context, so later callers in the same
            // round do not replace it.
            this.context = context.getApplicationContext();
            // 启动定位
            try {
                clientProvider.startLocation(context.getApplicationContext(), this);
            } catch (Exception e) {
                callbacks.remove(callback);
                isLocating.set(false);
                throw e;
            }
        } else {
            // Example: two calls before the first fix queue two callbacks and start the client
            // once, and the single result notifies both.
            UpLocationLog.logger().debug("startLocation isLocating so add callback and wait locating result");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only the delivery that flips the flag destroys the client, so a repeat delivery in the
        // same round does not destroy it again.
        if (isLocating.compareAndSet(true, false)) {
            clientProvider.destroyLocation();
        }
        if (amapLocation != null) {
            UpLocationLog.logger().debug("onLocationChanged AMapLocation = {}", amapLocation.toString());
            // Stored even for error results, but only the reverse-geocode path reads it later.
            location = amapLocation;
            int errCode = amapLocation.getErrorCode();
            if (errCode == AMapLocation.LOCATION_SUCCESS) {
                String city = amapLocation.getCity();
                String country = amapLocation.getCountry();
                // Example: a fix with city set but country empty still goes to reverse geocoding,
                // and the callbacks stay queued until onRegeocodeSearched.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(country)) {
                    UpLocationLog.logger().debug("onLocationChanged start geo decode");
                    LatLonPoint lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
                    try {
                        // isLocating is already false here, so a startLocation arriving during the
                        // lookup starts a new fix, and its callback is drained by whichever result
                        // arrives first.
                        geoSearchProvider.getFromLocationAsyn(context, query, this);
                    } catch (Exception e) {
                        // If the lookup cannot be started, every queued callback gets FAIL even
                        // though the fix itself succeeded.
                        UpLocationLog.logger().error("onLocationChanged getFromLocationAsyn error=" + e);
                        notifyError(ErrType.FAIL);
                    }
                } else {
                    UpLocationLog.logger().debug("onLocationChanged success convertAmapLocation");
                    notifySuccess(convertAmapLocation(amapLocation));
                }
            } else if (errCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                notifyError(ErrType.NO_PERMISSION);
            } else {
                // 定位失败
                notifyError(ErrType.FAIL);
            }
        } else {
            UpLocationLog.logger().debug("onLocationChanged AMapLocation is null!");
            notifyError(ErrType.FAIL);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        UpLocationLog.logger().debug("onRegeocodeSearched result is {}, errcode is {}", result, rCode);
        // Only rCode 1000 with a non-null result uses the lookup. Any other outcome still reports
        // success, built from the stored fix, whose city or country may be empty.
        if (rCode == 1000 && result != null) {
            notifySuccess(convertRegeocodeResult(result, location));
        } else {
            notifySuccess(convertAmapLocation(location));
        }
    }

    /**
     * Reads the flag only; it is false while a reverse geocode is pending, even though callbacks
     * are still waiting.
     */
    public boolean isLocating() {
        return isLocating.get();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Forward geocoding is never requested by this class, so this only logs.
        UpLocationLog.logger().debug("geocode result is {}", result.toString());
    }

    public enum ErrType {
        NO_PERMISSION, // 没有定位权限
        FAIL, // 定位失败
    }

    public interface LocationCallBack {
        void onSuccess(UpLocation location);

        void onError(ErrType type);
    }

    /**
     * Copies each field of the fix one to one and tags it with the amap provider; location must be
     * non-null.
     */
    private UpLocation convertAmapLocation(AMapLocation location) {
        final UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(location.getAltitude());
        upLocation.setLatitude(location.getLatitude());
        upLocation.setLongitude(location.getLongitude());
        upLocation.setCountry(location.getCountry());
        upLocation.setProvince(location.getProvince());
        upLocation.setCity(location.getCity());
        upLocation.setDistrict(location.getDistrict());
        upLocation.setCityCode(location.getCityCode());
        upLocation.setAdCode(location.getAdCode());
        upLocation.setStreet(location.getStreet());
        upLocation.setNumber(location.getStreetNum());
        upLocation.setPoiName(location.getPoiName());
        upLocation.setAoiName(location.getAoiName());
        return upLocation;
    }

    /**
     * Merges sources: coordinates, POI and AOI names come from the fix, administrative fields from
     * the lookup's address, and street and number from its street number. Each source is
     * null-checked, and a missing one leaves its fields unset. Altitude is set to 0 instead of
     * being taken from the fix.
     */
    private UpLocation convertRegeocodeResult(RegeocodeResult result, AMapLocation location) {
        UpLocationLog.logger().debug("onRegeocodeSearched convert geo result geo is {}, location is {}", result, location);
        RegeocodeAddress regAddr = result.getRegeocodeAddress();
        UpLocationLog.logger().debug("onRegeocodeSearched geo address is {}", regAddr);
        StreetNumber streetNumber = null;
        if (regAddr != null) {
            streetNumber = regAddr.getStreetNumber();
        }
        final UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(0);
        if (location != null) {
            upLocation.setLatitude(location.getLatitude());
            upLocation.setLongitude(location.getLongitude());
            upLocation.setPoiName(location.getPoiName());
            upLocation.setAoiName(location.getAoiName());
        }
        if (regAddr != null) {
            upLocation.setCountry(regAddr.getCountry());
            upLocation.setProvince(regAddr.getProvince());
            upLocation.setCity(regAddr.getCity());
            upLocation.setDistrict(regAddr.getDistrict());
            upLocation.setCityCode(regAddr.getCityCode());
            upLocation.setAdCode(regAddr.getAdCode());
        }
        if (streetNumber != null) {
            upLocation.setStreet(streetNumber.getStreet());
            upLocation.setNumber(streetNumber.getNumber());
        }
        return upLocation;
    }

    /**
     * Iterates over a snapshot, so removing entries inside the loop neither throws nor skips any.
     * Each remove drops only the first match, so a callback queued twice appears twice in the
     * snapshot and gets onSuccess twice.
     */
    private void notifySuccess(UpLocation location) {
        UpLocationLog.logger().debug("notify location success UpLocation is {} size is {}", location.toString(), callbacks.size());
        if (callbacks.size() > 0) {
            final Iterator<LocationCallBack> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                final LocationCallBack cb = iterator.next();
                callbacks.remove(cb);
                cb.onSuccess(location);
            }
        } else {
            UpLocationLog.logger().debug("notify location success but call back is null!");
        }
        // Removing each notified callback makes it one-shot; a callback added during
        // notification stays queued for the next result.
    }

    /**
     * Same drain as notifySuccess, delivering onError with the one type to every queued callback.
     */
    private void notifyError(ErrType errType) {
        UpLocationLog.logger().debug("notify location error is {} size is {}", errType.name(), callbacks.size());
        if (callbacks.size() > 0) {
            final Iterator<LocationCallBack> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                final LocationCallBack cb = iterator.next();
                callbacks.remove(cb);
                cb.onError(errType);
            }
        } else {
            UpLocationLog.logger().debug("notify location error but call back is null!");
        }
    }
}
