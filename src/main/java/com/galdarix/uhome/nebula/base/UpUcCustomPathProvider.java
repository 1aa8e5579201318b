/*
 * Supplies a path provider for the UC web core in Nebula: both path getters log and return empty
 * strings, and needShortestPath always returns true. setPresetProviderMapOnAndroid5 registers this
 * class as the provider for MPUCCustomPathProvider in the Nebula provider map on devices below API
 * 23.
 */
package com.galdarix.uhome.nebula.base;

import android.os.Build;
import android.util.Log;

import com.alipay.mobile.nebula.providermanager.H5BaseProviderInfo;
import com.alipay.mobile.nebula.providermanager.H5ProviderConfig;
import com.alipay.mobile.nebulauc.provider.MPUCCustomPathProvider;

/**
 * 自定义MPUCPathProvider
 */
public class UpUcCustomPathProvider implements MPUCCustomPathProvider {

    @Override
    public String getContainerPath() {
        Log.i("UpUcCustomPathProvider", "getContainerPath");
        return "";
    }

    @Override
    public String getUCVersionPath() {
        Log.i("UpUcCustomPathProvider", "getUCVersionPath");
        return "";
    }

    @Override
    public boolean needShortestPath() {
        return true;
    }

    @SuppressWarnings("all")
    public static void setPresetProviderMapOnAndroid5() {
        // API 23 and above return here at once, so for example API 21 and 22 reach the map entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        Log.i("UpUcCustomPathProvider", "preset uc provider");
        // Any exception while adding the entry is logged as a warning, so a failure leaves the map
        // unchanged and the caller goes on.
        try {
            H5BaseProviderInfo.providerInfoMap.put(MPUCCustomPathProvider.class.getName(), new H5ProviderConfig("android-phone-wallet-nebulauc", UpUcCustomPathProvider.class.getName()));
        } catch (Exception e) {
            Log.w("UpUcCustomPathProvider", "setToPresetProviderMap", e);
        }

    }
}
