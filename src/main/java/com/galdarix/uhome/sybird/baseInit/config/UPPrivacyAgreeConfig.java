/*
 * Runs once the user has agreed to the privacy policy. It puts the crash, log, trace, page-trace
 * and resource modules into agreed mode, then turns on HTTP DNS warm-up, crash upload, log writing
 * and event and trace collection, and finally tries to find the device's area. The area lookup is
 * a two-stage RxJava chain: an AMap one-shot location fix feeds a forward geocode of its province
 * and city, and the resulting adcode goes to the resource config, the crash manager and event
 * trace. The location client, its options and the last fix are shared fields that are built lazily
 * and cleared by destroyAmapClient after a result or an UpException error.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.sybird.baseInit.Log;
import com.galdarix.uhome.sybird.baseInit.helper.LocationConstant;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

import okhttp3.Dns;

/**
 * 隐私协议同意配置项，包含隐私协议同意回调及业务组件的初始化
 */
public class UPPrivacyAgreeConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "upluskit_privacy_agree_config";

    /**
     * Set on each configParamAndExecute call; setUpCloudSetting compares it with SC to decide
     * whether HTTP DNS is forced on.
     */
    private UPlusKitEnvironment uPlusKitEnvironment;

    //高德地图服务
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * The fix that searchLocation last received; read by the success handler in getLocalCode for
     * the crash-area string and the event-trace coordinates, and reset to null by
     * destroyAmapClient.
     */
    private AMapLocation mAMapLocation = null;


    public UPPrivacyAgreeConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParams) {
        Log.logger().info("UPPrivacyAgreeConfig set setting start");
        this.uPlusKitEnvironment = environment;
        // Privacy flags are set first so each module is already in agreed mode before the later
        // steps enable upload, log writing and collection on it.
        setPrivacyAgree();
        setUpCloudSetting();
        setUpCrashSetting();
        setUpLogSetting();
        eventTraceSetting();
        setUpTraceSetting();
        // Asynchronous: it only starts the location request and returns, so the end log below can
        // appear before any city code arrives.
        getLocalCode();
        Log.logger().info("UPPrivacyAgreeConfig set setting end");
    }

    private void setUpCloudSetting() {
        // HTTP DNS is forced on only in the SC environment; in any other environment the existing
        // UpCloud setting decides whether getHttpDns returns a resolver.
        if (UPlusKitEnvironment.SC == uPlusKitEnvironment) {
            UpCloud.getInstance().setHttpDnsEnabled(true);
        }
        Dns mHttpDns = UpCloud.getInstance().getHttpDns();
        if (mHttpDns != null) {
            // The lookup of a fixed host runs on a background pool thread so the network call does
            // not block startup; a failure is only logged.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    mHttpDns.lookup("service.example");
                } catch (UnknownHostException e) {
                    Log.logger().info("httpDns.lookup e {} ", e.getMessage());
                }
            });
        }

    }

    private void setUpCrashSetting() {
        //debug版本不上传
        if (!InitUtils.isDebugApp(application)) {
            UpCrashManager.INSTANCE.upload(false, true);
        }
    }

    private void setUpLogSetting() {
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(true);
    }

    private void setUpTraceSetting() {
        UpTraceInjection.getInstance().collectTraceProviderData();
        // provideManager can return null, so collection is enabled only when a manager exists,
        // while collectTraceProviderData above runs regardless.
        if (UpTraceInjection.provideManager() != null) {
            UpTraceInjection.provideManager().enableDataCollect();
        }
    }

    private void eventTraceSetting() {
        UpEventTrace.enableDataCollect();
        // Traced after enableDataCollect, so the app_start event is emitted with collection
        // already switched on.
        UpEventTrace.trace("app_start");
    }

    private void setPrivacyAgree() {
        UpCrashManager.INSTANCE.setPrivacyAgree(true);
        UpLoggerInjection.setPrivacyAgree(true);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        UpResourceInjection.getInstance().setPrivacyAgree(true);
    }

    /**
     * Returns true as soon as either coarse or fine location is granted; for example coarse
     * granted and fine denied still gives true, and only both denied gives false.
     */
    private boolean checkLocationPermissionGranted() {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private void getLocalCode() {
        // Without any location permission the lookup is skipped entirely and no AMap client is
        // created.
        if (!checkLocationPermissionGranted()) {
            Log.logger().warn("getLocalCodeForUpResource, location permission isn't granted.");
            return;
        }

        try {
            // subscribeOn moves the subscription to the io scheduler, but values reach the
            // callbacks below from inside the AMap location and geocode listeners.
            getLocalCodeForUpResource(application)
                    .subscribeOn(Schedulers.io())
                    .subscribe(cityCode -> {
                        Log.logger().info("getLocalCodeForUpResource, cityCode:{}", cityCode);
                        UpResourceConfig.getInstance().setLocalCode(cityCode);
                        //同步用户地区
                        UpCrashManager.INSTANCE.setUserArea(getUserAreaForUpCrash(mAMapLocation));
                        //同步城市编码
                        String adCode = cityCode == null ? "" : cityCode;
                        // A null adcode is stored as an empty string, so the crash manager never
                        // receives null here.
                        UpCrashManager.INSTANCE.setUserAreaCode(adCode);
                        // Reads the fix saved by searchLocation, so this must run before
                        // destroyAmapClient, which clears mAMapLocation.
                        UpEventTrace.setLocation(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                        destroyAmapClient();
                    }, error -> {
                        // Location and geocode failures raised in this class are all UpException,
                        // which is the case that triggers cleanup and logging here.
                        if (error instanceof UpException) {
                            destroyAmapClient();
                            Log.logger().error("getLocalCodeForUpResource failed, info:{}", ((UpException) error).toString());
                        }
                    });
        } catch (Exception e) {
            // Reached when building or starting the location client throws synchronously, before
            // any subscription exists.
            destroyAmapClient();
            Log.logger().error("getLocalCodeForUpResource failed, info:{}", e.toString());
        }
    }

    /**
     * Creates the client and options lazily, reusing them while the fields are non-null, and
     * starts the location request at call time. The listener that turns the fix into an emission
     * is attached only when the returned Observable is subscribed. A successful fix is then
     * flat-mapped into a geocode lookup that yields the adcode.
     */
    private Observable<String> getLocalCodeForUpResource(Application application) throws Exception {
        if (mLocationClient == null) {
            // 初始化定位
            mLocationClient = new AMapLocationClient(application);
        }

        if (mLocationOption == null) {
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为Hight_Accuracy高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            // 关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
        }

        // 给定位客户端对象设置定位参数
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            // 开始定位前先停止定位
            mLocationClient.stopLocation();
            // 开始定位
            mLocationClient.startLocation();
        }

        // The created stream carries the raw fix, which the flatMap below casts back to
        // AMapLocation.
        return Observable.create(emitter -> {
            mLocationClient.setLocationListener(aMapLocation -> {
                //停止定位
                mLocationClient.stopLocation();

                if (aMapLocation == null) {
                    Log.logger().error("getLocalCodeForUpResource error, aMapLocation == null");
                    // tryOnError means a callback that arrives after the stream has ended or been
                    // disposed does not raise an undeliverable error.
                    emitter.tryOnError(new UpException("aMapLocation == null", null, null));
                    return;
                }

                int errCode = aMapLocation.getErrorCode();
                if (errCode == LocationConstant.RET_CODE_LOCATION_SUCCESS) {
                    //该错误码 0（定位成功）
                    emitter.onNext(aMapLocation);
                    emitter.onComplete();
                } else {
                    //其他：定位失败
                    Log.logger().error("getLocalCodeForUpResource error, errorCode:{}, errorInfo:{}",
                            errCode, aMapLocation.getErrorInfo());
                    String errorMsg = "AmapError: ErrCode=" + errCode + ", ErrInfo=" + aMapLocation.getErrorInfo();
                    String errorCode = String.valueOf(errCode);
                    UpException exception;
                    // A missing-permission code gets its own description, apart from every other
                    // location failure; both keep the AMap code as the error-code string.
                    if (errCode == LocationConstant.ERROR_CODE_NOT_POSITION_AUTHORITY) {
                        exception = new UpException(errorMsg, errorCode, "没有定位权限");
                    } else {
                        exception = new UpException(errorMsg, errorCode, "定位失败");
                    }
                    emitter.tryOnError(exception);
                }
            });
        }).flatMap(o -> searchLocation((AMapLocation) o, application));
    }

    /**
     * Stores the fix in mAMapLocation, runs an asynchronous forward geocode on its province plus
     * city name within its city code, and emits the adcode of the first address returned.
     */
    private Observable<String> searchLocation(AMapLocation aMapLocation, Application application) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                Log.logger().info("address info:{}", aMapLocation.toString());
                mAMapLocation = aMapLocation;
                //地理编码获取AdCode
                GeocodeSearch geocoderSearch = new GeocodeSearch(application);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                        Log.logger().info("searchLocation, onRegeocodeSearched, errorCode:{}", rCode);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                        Log.logger().info("searchLocation, onGeocodeSearched, errorCode:{}", rCode);

                        // Succeeds only when the search code matches the success constant and at
                        // least one address came back; otherwise the stream fails with an
                        // UpException carrying the search code.
                        if (rCode == LocationConstant.RET_CODE_SEARCH_SUCCESS && geocodeResult != null &&
                                !geocodeResult.getGeocodeAddressList().isEmpty()) {

                            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                            emitter.onNext(address.getAdcode());
                            emitter.onComplete();

                        } else {
                            Log.logger().error("searchLocation error, errorCode:{}, geocodeResult:{}",
                                    rCode, geocodeResult);
                            UpException e = new UpException(String.valueOf(rCode), "地理编码查询失败");
                            emitter.tryOnError(e);
                        }
                    }
                });

                // Province and city are joined with no separator, so province "A" and city "B"
                // give the query text "AB"; the fix's city code is passed as the query's city.
                GeocodeQuery query = new GeocodeQuery(aMapLocation.getProvince()+aMapLocation.getCity(), aMapLocation.getCityCode());
                geocoderSearch.getFromLocationNameAsyn(query);
            }
        });
    }

    /**
     * Builds "province-city" for the crash reporter and falls back to the district when the city
     * is blank; for example province "P", a blank city and district "D" give "P-D". A null fix or
     * a blank province gives an empty string.
     */
    private String getUserAreaForUpCrash(AMapLocation aMapLocation) {
        if (aMapLocation == null || UpBaseHelper.isBlank(aMapLocation.getProvince())) {
            return "";
        }
        String city = aMapLocation.getCity();
        if (UpBaseHelper.isBlank(city)) {
            city = aMapLocation.getDistrict();
        }
        return aMapLocation.getProvince() + "-" + city;
    }

    /**
     * Clearing all three fields makes the next getLocalCodeForUpResource call build a fresh client
     * and option set.
     */
    private void destroyAmapClient() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
        mAMapLocation = null;
    }

}
