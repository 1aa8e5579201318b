/*
 * Static helpers for the location plugin. requestGps wraps, in an Observable, a check of whether
 * GPS or network location is switched on. locationToJsonObject flattens an UpLocation into JSON.
 * requestGps stores the application context in a static field that isGpsOpened reads later, so the
 * check uses the context from the most recent requestGps call.
 */
package com.galdarix.uhome.uplus.plugins.location;

import android.content.Context;
import android.location.LocationManager;
import android.util.ArrayMap;

import com.galdarix.uhome.upbase.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLocationHelper {

    /**
     * Placeholder item whose only role is to make the Observable emit exactly once.
     */
    static final Object TRIGGER = new Object();
    private static Context context;
    private static ArrayMap<Integer, PublishSubject<Boolean>> mSubjects = new ArrayMap<>();

    /**
     * 检查手机位置信息是否打开
     *
     * @param gpsSettingsProxy
     */
    public static Observable<Boolean> requestGps(UpGpsSettingsProxy gpsSettingsProxy) {
        // The application context is stored rather than the Activity, so the static field does not
        // hold on to the Activity.
        context = gpsSettingsProxy.getActivity().getApplicationContext();
        // The check runs when the chain subscribes, on the main thread, not when requestGps is
        // called.
        return Observable.just(TRIGGER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return Observable.just(isGpsOpened());
                    }
                });
    }

    /**
     * 判断手机位置信息是否打开
     */
    private static boolean isGpsOpened() {
        // 获取手机位置管理者
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no LocationManager, location is treated as switched off.
        if (locationManager == null) {
            return false;
        }
        // 判断gps模式是否开启
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断network模式是否开启
        boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough: with GPS off but network location on, this still returns
        // true.
        if (gpsEnabled || locationEnabled) {
            return true;
        } else {
            return false;
        }
    }

    public static JSONObject locationToJsonObject(UpLocation location) throws JSONException {
        // Null input gives null, not an empty object.
        if (location == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "provider", location.getProvider());
        JsonUtils.put(result, "latitude", location.getLatitude());
        JsonUtils.put(result, "longitude", location.getLongitude());
        JsonUtils.put(result, "country", location.getCountry());
        JsonUtils.put(result, "province", location.getProvince());
        JsonUtils.put(result, "city", location.getCity());
        JsonUtils.put(result, "district", location.getDistrict());
        // Keys do not always match the getter names: getCityCode becomes citycode and getPoiName
        // becomes POIName. Altitude is never written.
        JsonUtils.put(result, "citycode", location.getCityCode());
        JsonUtils.put(result, "adcode", location.getAdCode());
        JsonUtils.put(result, "street", location.getStreet());
        JsonUtils.put(result, "number", location.getNumber());
        JsonUtils.put(result, "POIName", location.getPoiName());
        JsonUtils.put(result, "AOIName", location.getAoiName());

        return result;
    }
}
