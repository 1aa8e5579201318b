/*
 * Runs single-shot, high-accuracy AMap positioning with address lookup and location caching turned
 * on. The option object is built once in the constructor. The client is created on the first
 * startLocation and reused until destroyLocation stops and releases it, after which the next start
 * builds a new one. Whether a fix is in progress is not tracked here; it is read from the shared
 * LocationManager.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationClientProvider;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;

/**
 * 定位实现类
 */
public class LocationClientProviderImpl implements LocationClientProvider {
    /**
     * Null until the first startLocation and again after destroyLocation, so a non-null value
     * means there is a live client.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption = null;
    public LocationClientProviderImpl() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //开启定位缓存机制
        mLocationOption.setLocationCacheEnable(true);

    }

    @Override
    public void startLocation(Context context, AMapLocationListener listener) throws Exception {
        // Options are applied only when the client is created, but the listener is replaced on
        // every call. A later caller's listener therefore takes over from an earlier one on the
        // same client.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
        // 设置定位监听
        mLocationClient.setLocationListener(listener);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    public boolean isLocation(){
        return LocationManager.getInstance().isLocating();
    }


    @Override
    public void destroyLocation() {
        UpLocationLog.logger().debug("destroyLocation");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Clearing the field makes startLocation build a new client instead of reusing a
            // destroyed one. Because of the null check, a second destroyLocation call does
            // nothing.
            mLocationClient = null;
        }
    }

}
