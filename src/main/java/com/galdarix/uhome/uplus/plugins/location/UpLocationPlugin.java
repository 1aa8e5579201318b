/*
 * Gets one location fix from the AMap client and returns it as an UpLocation through a callback.
 * Each request chains the UpLocationHelper GPS-or-network check, a location permission check, a
 * single-shot fix from a shared AMapLocationClient and, when the fix lacks a city or country, an
 * AMap reverse geocode. A failed step ends the chain with an UpException carrying the
 * UpLocationPluginDelegate codes, and throwableConsumer turns it into a failure callback. The
 * client and its option are created lazily and kept until destroy releases them.
 */
package com.galdarix.uhome.uplus.plugins.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class UpLocationPlugin extends UpPluginBase implements UpLocationPluginDelegate {

    /**
     * 高德定位
     */
    public static final String PROVIDER_AMAP = "amap";
    /**
     * Coarse and fine location are always requested or checked as one set.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Shared across requests: created on the first fix, reused afterwards, then released and
     * nulled by destroy.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Built once with the fix settings and applied to the client again on every request.
     */
    private AMapLocationClientOption mLocationOption = null;

    @Override
    public void getLocationInfo(UpGpsSettingsProxy gpsSettingsProxy, final UpBaseCallback<UpLocation> callback) {
        // Read once at the start: the same Activity serves the permission prompt and supplies the
        // application context for the location client.
        final Activity activity = gpsSettingsProxy.getActivity();
        // UpLocationHelper fixes its source to the main thread with the subscribeOn nearest the
        // source. The io scheduler below therefore only sets where subscription starts; the checks
        // run on the main thread, and observeOn brings results back there.
        UpLocationHelper.requestGps(gpsSettingsProxy)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isGpsOpen) throws Exception {
                        // GPS未开启回调
                        if (!isGpsOpen) {
                            // Ends the chain with code 170002 before any tracking event or
                            // permission prompt.
                            return Observable.error(new UpException(ERROR_CODE_NOT_GPS_AUTHORITY, ERROR_INFO_NOT_GPS_AUTHORITY));
                        }
                        // gio埋点
                        gioTrace();
                        // Reached only with GPS on, so the tracking event above fires once per
                        // prompted request, before the user answers.
                        return UpPluginPermission.requestPermissions(activity, PERMISSIONS);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<UpLocation>>() {
                    @Override
                    public ObservableSource<UpLocation> apply(Boolean isGranted) throws Exception {
                        // 没有权限回调
                        if (!isGranted) {
                            // A denied permission ends the chain with code 170000 and never
                            // touches the location client.
                            return Observable.error(new UpException(ERROR_CODE_NOT_POSITION_AUTHORITY, ERROR_INFO_NOT_POSITION_AUTHORITY));
                        }
                        // The AMap client gets the application context because it is kept in a
                        // field across requests.
                        return getUpLocationObservable(activity.getApplicationContext());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpLocation>() {
                    @Override
                    public void accept(UpLocation upLocation) throws Exception {
                        // Delivered on the main thread through observeOn. createSuccessResult and
                        // invokeCallback are inherited.
                        UpBaseResult upBaseResult = createSuccessResult(upLocation);
                        invokeCallback(upBaseResult, callback);

                    }
                }, throwableConsumer(callback));
    }

    /**
     * When isNeedCheckPermission is false, the user is never prompted and no tracking event is
     * sent. The current grant state alone decides whether a fix is attempted.
     */
    @Override
    public void getLocationInfo(boolean isNeedCheckPermission, UpGpsSettingsProxy gpsSettingsProxy, final UpBaseCallback<UpLocation> callback) {
        final Activity activity = gpsSettingsProxy.getActivity();
        UpLocationHelper.requestGps(gpsSettingsProxy)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isGpsOpen) throws Exception {
                        // GPS未开启回调
                        if (!isGpsOpen) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_GPS_AUTHORITY, ERROR_INFO_NOT_GPS_AUTHORITY));
                        }
                        if (isNeedCheckPermission) {
                            // gio埋点
                            gioTrace();
                            return UpPluginPermission.requestPermissions(activity, PERMISSIONS);
                        }
                        // Non-prompting path: a missing grant leads to the 170000 error in the
                        // next step.
                        boolean isGranted = UpPluginPermission.isGranted(activity, PERMISSIONS);
                        return Observable.just(isGranted);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<UpLocation>>() {
                    @Override
                    public ObservableSource<UpLocation> apply(Boolean isGranted) throws Exception {
                        // 没有权限回调
                        if (!isGranted) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_POSITION_AUTHORITY, ERROR_INFO_NOT_POSITION_AUTHORITY));
                        }
                        return getUpLocationObservable(activity.getApplicationContext());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpLocation>() {
                    @Override
                    public void accept(UpLocation upLocation) throws Exception {
                        UpBaseResult upBaseResult = createSuccessResult(upLocation);
                        invokeCallback(upBaseResult, callback);

                    }
                }, throwableConsumer(callback));
    }

    /**
     * Configures and starts the shared client as soon as it is called. It then returns an
     * Observable that attaches the listener on subscription and sends the first good fix through
     * searchLocation. Anything thrown here, such as by the client constructor, reaches
     * throwableConsumer as an error through the enclosing flatMap.
     */
    private Observable<UpLocation> getUpLocationObservable(final Context context) throws Exception {
        //初始化client
        if (mLocationClient == null) {
            // Created once with the application context and kept until destroy.
            mLocationClient = new AMapLocationClient(context);
        }
        //设置定位参数
        if (mLocationOption == null) {
            // 声明mLocationOption对象
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            // 设置是否开启定位缓存机制
            mLocationOption.setLocationCacheEnable(true);

        }
        // The option asks for one high-accuracy fix with address fields and allows a cached
        // location. It is applied again on every call, before the restart.
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            // 重新启动定位
            mLocationClient.stopLocation();
            // Stopping first resets any session left running by an earlier request. The new
            // request starts here, before anything subscribes.
            mLocationClient.startLocation();
        }
        // Each subscription sets the listener again on the shared client.
        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<AMapLocation> emitter) throws Exception {
                // 设置定位回调监听
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // Null callbacks are ignored and leave the emitter open.
                        if (amapLocation != null) {
                            // Any non-null result, success or error, stops the session.
                            mLocationClient.stopLocation();
                            int errCode = amapLocation.getErrorCode();
                            if (errCode == AMapLocation.LOCATION_SUCCESS) {
                                //解析定位结果
                                emitter.onNext(amapLocation);
                                emitter.onComplete();
                            } else {
                                UpPluginLog.logger().warn("location Error, ErrCode: {}, errInfo: {}", errCode, amapLocation.getErrorInfo());
                                // With code 12 and info X, the message reads "AmapError:
                                // ErrCode=12, ErrInfo=X". It travels inside the exception, while
                                // the caller-facing code and info come from the delegate
                                // constants.
                                String detailMessage = "AmapError: ErrCode=" + errCode + ", ErrInfo=" + amapLocation.getErrorInfo();
                                UpException ioException = null;
                                // 12: 缺少定位权限
                                if (errCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                                    ioException = new UpException(detailMessage, ERROR_CODE_NOT_POSITION_AUTHORITY, ERROR_INFO_NOT_POSITION_AUTHORITY);
                                } else {
                                    ioException = new UpException(detailMessage, ERROR_CODE_NOT_POSITION_FAILED, ERROR_INFO_NOT_POSITION_FAILED);
                                }
                                // If the chain is already disposed, tryOnError drops the error
                                // instead of passing it to the global RxJava error handler.
                                emitter.tryOnError(ioException);
                            }
                        }
                    }
                });
            }
        }).flatMap(new Function<AMapLocation, ObservableSource<? extends UpLocation>>() {
            @Override
            public ObservableSource<? extends UpLocation> apply(AMapLocation amapLocation) throws Exception {
                // Each successful fix gets its address filled in before it reaches the caller.
                return searchLocation(amapLocation, context);
            }
        });
    }

    /**
     * Fills in address fields. A fix that already has both a city and a country is converted
     * directly; otherwise an asynchronous reverse geocode is tried. Each branch emits one
     * UpLocation and completes, and falls back to the raw fix when the geocode fails or cannot be
     * started.
     */
    private Observable<UpLocation> searchLocation(final AMapLocation amapLocation, final Context context) {
        return Observable.create(new ObservableOnSubscribe<UpLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<UpLocation> emitter) throws Exception {
                // Example: an empty city with the country set still takes the geocode branch,
                // because both must be non-empty to skip it.
                if (!TextUtils.isEmpty(amapLocation.getCity()) && !TextUtils.isEmpty(amapLocation.getCountry())) {
                    emitter.onNext(convertAmapLocation(amapLocation));
                    emitter.onComplete();
                } else {
                    try {
                        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                // 1000: 逆地理编码成功
                                if (regeocodeResult != null && rCode == 1000) {
                                    UpLocation upLocation = convertRegeocodeResult(regeocodeResult, amapLocation);
                                    emitter.onNext(upLocation);
                                    emitter.onComplete();
                                } else {
                                    UpLocation upLocation = convertAmapLocation(amapLocation);
                                    emitter.onNext(upLocation);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                                // Only reverse geocoding is requested in this class, so this
                                // callback just logs.
                                UpPluginLog.logger().info("geocode result = " + geocodeResult.toString());
                            }
                        });
                        LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // Searches within radius 200 of the fix, using the coordinate type string
                        // autonavi.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                        // Returns at once; the listener above emits later.
                        geocoderSearch.getFromLocationAsyn(query);
                    } catch (Exception e) {
                        // Failures while setting up the search fall back to the raw fix instead of
                        // failing the request.
                        UpPluginLog.logger().error("GeocodeSearch error=" + e);
                        emitter.onNext(convertAmapLocation(amapLocation));
                        emitter.onComplete();
                    }
                }
            }
        });

    }

    /**
     * Builds the result from the geocoded address but keeps the latitude and longitude of the
     * original fix. Altitude is fixed at 0 and the POI and AOI names at empty strings, unlike
     * convertAmapLocation, which copies them.
     */
    private UpLocation convertRegeocodeResult(RegeocodeResult regeocodeResult, AMapLocation amapLocation) {
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        StreetNumber streetNumber = null;
        if (regeocodeAddress != null) {
            streetNumber = regeocodeAddress.getStreetNumber();
        }
        UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(0);
        if (amapLocation != null) {
            upLocation.setLatitude(amapLocation.getLatitude());
            upLocation.setLongitude(amapLocation.getLongitude());
        }
        upLocation.setCountry(regeocodeAddress.getCountry());
        upLocation.setProvince(regeocodeAddress.getProvince());
        upLocation.setCity(regeocodeAddress.getCity());
        upLocation.setDistrict(regeocodeAddress.getDistrict());
        upLocation.setCityCode(regeocodeAddress.getCityCode());
        upLocation.setAdCode(regeocodeAddress.getAdCode());
        // Street and number stay unset when the address has no street-number part.
        if (null != streetNumber) {
            upLocation.setStreet(streetNumber.getStreet());
            upLocation.setNumber(streetNumber.getNumber());
        }
        upLocation.setPoiName("");
        upLocation.setAoiName("");
        return upLocation;
    }

    /**
     * Logs the raw fix, then copies every field from it, including altitude and the POI and AOI
     * names.
     */
    private UpLocation convertAmapLocation(AMapLocation amapLocation) {
        UpPluginLog.logger().info("amapLocation result = " + amapLocation.toString());
        UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(amapLocation.getAltitude());
        upLocation.setLatitude(amapLocation.getLatitude());
        upLocation.setLongitude(amapLocation.getLongitude());
        upLocation.setCountry(amapLocation.getCountry());
        upLocation.setProvince(amapLocation.getProvince());
        upLocation.setCity(amapLocation.getCity());
        upLocation.setDistrict(amapLocation.getDistrict());
        upLocation.setCityCode(amapLocation.getCityCode());
        upLocation.setAdCode(amapLocation.getAdCode());
        upLocation.setStreet(amapLocation.getStreet());
        upLocation.setNumber(amapLocation.getStreetNum());
        upLocation.setPoiName(amapLocation.getPoiName());
        upLocation.setAoiName(amapLocation.getAoiName());
        return upLocation;
    }

    /**
     * Releases the shared client and clears both fields, so the next request builds a new client
     * and option.
     */
    @Override
    public void destroy() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    /**
     * Sends a tracking event with content_type set to the Chinese word for positioning. If the put
     * fails, the exception is only printed and the event is still sent.
     */
    private void gioTrace() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "定位");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObject);
    }

}
