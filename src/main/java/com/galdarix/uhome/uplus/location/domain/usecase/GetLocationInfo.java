/*
 * Resolves the device's current position into a Location through the AMap SDK. The constructor
 * builds one location client with one-shot, high-accuracy options; each subscription to
 * buildUseCaseObservable puts a new listener on that shared client and starts it. A successful fix
 * that includes a city is emitted directly, while a fix without a city starts an asynchronous
 * reverse geocode whose callback emits instead. Every failure path ends the stream through
 * onError.
 */
package com.galdarix.uhome.uplus.location.domain.usecase;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.location.domain.model.Location;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upcomponent.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取当前的位置信息,包括地距，城市名字
 */

public class GetLocationInfo extends RxUseCase<Void, Location> {
    /**
     * The client and option are created once and shared by every subscription, so a later
     * subscription replaces the listener set by an earlier one.
     */
    private Context                 mContext;
    private AMapLocationClient      client;
    private AMapLocationClientOption option;

    /**
     * Keeps the application context so the client does not hold on to a shorter-lived context; any
     * failure creating the client propagates to the caller.
     */
    public GetLocationInfo(Context context) throws Exception {
        this.mContext = context.getApplicationContext();
        client = new AMapLocationClient(mContext);
        // Options are applied before any subscription starts the client, so every fix uses them.
        option = getDefaultOption();
        client.setLocationOption(option);
    }

    @Override
    protected Observable<Location> buildUseCaseObservable(Void requestValue) {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                // A new Location is built per subscription and marked as coming from positioning;
                // the geocode path fills this same object later from its callback.
                final Location location = new Location();
                location.setByLocation(true);
                // The listener must be registered before startLocation below, otherwise a fast
                // result could arrive with no callback installed.
                client.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        Log.logger().info("get location result = " + aMapLocation.toString());
                        int    errCode = aMapLocation.getErrorCode();
                        String errInfo = aMapLocation.getErrorInfo();
                        // Error code 0 means a valid fix; any other code falls to the else branch
                        // and is reported with its code and text.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            // When the fix carries no city name, the city, code and district are
                            // obtained by reverse geocoding the fix's coordinates instead.
                            if (TextUtils.isEmpty(aMapLocation.getCity())) {//如果city为空，则通过regeoDecode获取location
                                GeocodeSearch geocodeSearch;
                                try {
                                    // If the search object cannot be created, the stream fails at
                                    // once and no geocode is attempted.
                                    geocodeSearch = new GeocodeSearch(mContext);
                                } catch (AMapException e) {
                                    emitter.onError(e);
                                    return;
                                }
                                geocodeSearch.setOnGeocodeSearchListener
                                        (new GeocodeSearch.OnGeocodeSearchListener() {
                                            @Override
                                            public void onRegeocodeSearched
                                                    (RegeocodeResult regeocodeResult, int resultCode)
                                            {
                                                Log.logger().info("regeocode result = " +
                                                        regeocodeResult.toString());
                                                // In the AMap search SDK, result code 1000 means
                                                // success; other codes end the stream with the code
                                                // in the message.
                                                if (resultCode == 1000) {
                                                    RegeocodeAddress address = regeocodeResult
                                                            .getRegeocodeAddress();
                                                    // Coordinates come from the original fix, not from
                                                    // the geocode result, so they are identical on both
                                                    // paths.
                                                    location.setLat(String.valueOf(aMapLocation
                                                            .getLatitude()));
                                                    location.setLng(String.valueOf(aMapLocation
                                                            .getLongitude()));
                                                    location.setCityCode(address.getCityCode());
                                                    // replace removes every occurrence of the resource
                                                    // string, not only a trailing one: with a resource
                                                    // value of "X", a city "AbcX" becomes "Abc".
                                                    location.setCityName(address.getCity().
                                                            replace(mContext.getString(R.string
                                                                    .city), ""));
                                                    location.setDistrictName(address.getDistrict()
                                                            .replace(mContext.getString(R.string
                                                                    .district), ""));

                                                    // Emitting one value and completing makes each
                                                    // subscription yield exactly one Location on
                                                    // success.
                                                    emitter.onNext(location);
                                                    emitter.onComplete();
                                                } else {
                                                    emitter.onError(new Exception("regeocode fail" +
                                                            " errCode = " + resultCode));
                                                }
                                            }

                                            // Forward geocoding is never requested here, so this
                                            // callback only logs.
                                            @Override
                                            public void onGeocodeSearched
                                                    (GeocodeResult geocodeResult, int resultCode)
                                            {
                                                Log.logger().info("geocode result = " +
                                                        geocodeResult.toString());
                                            }
                                        });
                                LatLonPoint latLonPoint = new LatLonPoint
                                        (aMapLocation.getLatitude(),
                                                aMapLocation.getLongitude());
                                // Queries within a 200 metre radius, with the point given in
                                // AMap's own coordinate system.
                                RegeocodeQuery regeocodeQuery =
                                        new RegeocodeQuery(latLonPoint, 200, GeocodeSearch
                                                .AMAP);
                                // Runs asynchronously; the result arrives later in
                                // onRegeocodeSearched, which emits or fails the stream.
                                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                            } else {
                                // With a city already present, the fix itself supplies every field
                                // and the stream completes at once, with no network geocode.
                                location.setLat(String.valueOf(aMapLocation.getLatitude()));
                                location.setLng(String.valueOf(aMapLocation.getLongitude()));
                                location.setCityCode(aMapLocation.getCityCode());
                                // City and district names have their suffix resource strings
                                // stripped the same way as on the geocode path, so both paths emit
                                // names in the same form.
                                location.setCityName(aMapLocation.getCity().
                                        replace(mContext.getString(R.string.city), ""));
                                location.setDistrictName(aMapLocation.getDistrict()
                                        .replace(mContext.getString(R.string.district), ""));
                                emitter.onNext(location);
                                emitter.onComplete();
                            }

                        } else {
                            emitter.onError(new Exception("errCode = " + errCode + " errInfo = " +
                                    errInfo));
                        }
                    }
                });
                // Starting happens inside subscribe, so nothing is located until someone
                // subscribes, and each subscription starts the shared client again.
                client.startLocation();
            }
        });

    }

    /**
     * Builds the client's options: high accuracy mode, a 15000 ms network timeout, a 2000 ms
     * interval, address lookup, Wi-Fi scanning and a location cache.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        option.setHttpTimeOut(15000);
        // setOnceLocation(true) below asks for a single fix, so the client stops after one result
        // and the listener fires once per start.
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setWifiScan(true);
        // With the cache enabled, a recent cached position may be returned instead of a fresh fix.
        option.setLocationCacheEnable(true);
        return option;
    }
}
