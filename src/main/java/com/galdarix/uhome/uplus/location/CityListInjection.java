/*
 * Keeps a weakly held Context set by injectContext and builds the city data source and the
 * province, city and district use cases from it. injectContext must run before any provide method,
 * because provideContext reads the static reference and throws NullPointerException while it is
 * unset. If the Context has been collected, get() returns null and that null is what reaches
 * CityListRepository.getInstance. Each use case provider returns a new object wrapping the same
 * repository.
 */
package com.galdarix.uhome.uplus.location;

import android.content.Context;

import com.galdarix.uhome.uplus.location.data.CityListRepository;
import com.galdarix.uhome.uplus.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetProvinceList;

import java.lang.ref.WeakReference;

/**
 *
 * 这个类是数据的主要入口，在这里初始化数据仓库
 */

public class CityListInjection {

    /**
     * Weak, so this holder does not keep the injected Context alive.
     */
    private static WeakReference<Context> contextWeakReference;

    public static void injectContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public static Context provideContext() {
        return contextWeakReference.get();
    }

    /**
     * Only the Context passed on the very first call matters, because getInstance builds the
     * repository once and ignores later arguments.
     */
    public static CityListDataSource provideCityListDataSource() {
        return CityListRepository.getInstance(provideContext());
    }

    public static GetProvinceList provideGetProvinceList() {
        return new GetProvinceList(provideCityListDataSource());
    }

    public static GetCityList provideGetCitylist() {
        return new GetCityList(provideCityListDataSource());
    }

    public static GetDistrictList provideGetDistricList() {
        return new GetDistrictList(provideCityListDataSource());
    }
}
