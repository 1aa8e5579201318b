/*
 * Answers the page's getLocationForGPS request. It checks that location services are on and
 * records a trace event, then either requests permission before locating or only checks permission
 * before locating. Results reach the page through the base class's result helpers, driven by one
 * LocationCallBack that LocationManager calls once per round. The order of checks decides which
 * error the caller sees: GPS off wins over missing permission, which wins over a failed fix.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.action;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;
import com.galdarix.uhome.uplus.plugins.location.UpLocation;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTrace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位
 */
public class UpGetLocationInfoAction extends UpLocationPluginAction {

    public static final String ACTION = "getLocationForGPS";

    /**
     * 唯一的构造方法,参数是插件平台
     *
     * @param platform 插件平台
     */
    public UpGetLocationInfoAction(PluginPlatform platform) {
        super(platform);
    }

    /**
     * 插件的调用入口
     *
     * @param action 调用类型
     * @param args   h5传递的参数
     */
    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpLocationLog.logger().debug("UpGetLocationInfoAction execute argument is {}", args);
        // 首先进行位置服务判断，其次进行权限处理
        if (!LocationManager.getInstance().gpsEnabled(activity)) {
            UpLocationLog.logger().debug("gps is not enabled!");
            invokeGpsNotEnabledResult();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("content_type", "定位");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpLocationTrace.getInstance().gioTraceWithType("MB17692", params);
        // 默认自动申请权限
        boolean autoApply = true;
        if (args != null) {
            // A missing key or null args both mean true; only an explicit false switches to
            // check-only mode.
            autoApply = args.optBoolean("isAutoApply", true);
        }
        if (autoApply) {
            // 申请权限后定位
            requestPermissionAndLocation(activity);
        } else {
            // 不申请权限，只检查权限
            boolean permissionGranted = isPermissionGranted(activity);
            if (permissionGranted == false) {
                invokeNoPermissionResult();
                return;
            }
            try {
                LocationManager.getInstance().startLocation(activity, callBack);
            } catch (Exception e) {
                invokePositionFailResult();
                UpLocationLog.logger().error("startLocation err: {}", e.getMessage());
            }
        }
    }

    /**
     * Holds the pending permission request so a repeated execute can cancel the earlier one before
     * subscribing again.
     */
    private Disposable permissionDisposable;

    private void requestPermissionAndLocation(Activity activity) {
        // Disposing the old request drops its result, so only the latest call goes on to locate.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        permissionDisposable = LocationManager.getInstance().requestLocationPermission(activity)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    UpLocationLog.logger().debug("request permission result is {}", granted);
                    if (granted) {
                        // If startLocation throws, RxJava passes the exception to the error
                        // consumer below, which answers with the permission result.
                        LocationManager.getInstance().startLocation(activity, callBack);
                    } else {
                        invokeNoPermissionResult();
                    }
                }, e -> {
                    UpLocationLog.logger().error("request permission error", e);
                    invokeNoPermissionResult();
                });
    }

    /**
     * Each execute on this object queues this same instance, so two overlapping calls queue it
     * twice and the page receives two results.
     */
    private final LocationManager.LocationCallBack callBack = new LocationManager.LocationCallBack() {
        @Override
        public void onSuccess(UpLocation loc) {
            try {
                final JSONObject param = convertLocationToObject(loc);
                invokeSuccessResult(param);
            } catch (JSONException je) {
                UpLocationLog.logger().error("on success parse json error", je);
                invokePositionFailResult();
            }
        }

        @Override
        public void onError(LocationManager.ErrType type) {
            // Only NO_PERMISSION maps to the permission result; FAIL and any other type become a
            // position failure.
            if (type == LocationManager.ErrType.NO_PERMISSION) {
                invokeNoPermissionResult();
            } else {
                invokePositionFailResult();
            }
        }
    };

    /**
     * A null location yields an empty object instead of failing. On Android's org.json, a null
     * value leaves its key out. A NaN or infinite latitude or longitude throws JSONException,
     * which onSuccess turns into a position failure.
     */
    public static JSONObject convertLocationToObject(UpLocation loc) throws JSONException {
        if (loc == null) {
            return (new JSONObject());
        }
        final JSONObject ret = new JSONObject();
        ret.put("provider", loc.getProvider());
        ret.put("latitude", loc.getLatitude());
        ret.put("longitude", loc.getLongitude());
        ret.put("country", loc.getCountry());
        ret.put("province", loc.getProvince());
        ret.put("city", loc.getCity());
        ret.put("district", loc.getDistrict());
        ret.put("citycode", loc.getCityCode());
        ret.put("adcode", loc.getAdCode());
        ret.put("street", loc.getStreet());
        ret.put("number", loc.getNumber());
        ret.put("POIName", loc.getPoiName());
        ret.put("AOIName", loc.getAoiName());
        return ret;
    }

    // 检查权限，返回true权限都pass
    private boolean isPermissionGranted(Activity activity) {
        // Both permissions are required; the flag tells the provider whether the device is at
        // least Android 6.0 (API 23), where runtime permissions apply.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        boolean isMarshmallowVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return LocationManager.getInstance().isPermissionGranted(activity, isMarshmallowVersion, permissions);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
