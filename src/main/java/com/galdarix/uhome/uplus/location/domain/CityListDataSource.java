package com.galdarix.uhome.uplus.location.domain;

import com.galdarix.uhome.uplus.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetDistrictList;

import io.reactivex.Observable;

import java.util.List;

/**
 * The data source interface for different city list implementation such as local or remote.
 */

public interface CityListDataSource {

    /**
     * Each method emits the matching list; which backing store is used is left to the
     * implementation.
     */
    Observable<List<CityInfo>> getProvinceList();

    /**
     * The request carries the province whose cities are wanted.
     */
    Observable<List<CityInfo>> getCityList(GetCityList.Request request);

    /**
     * The request carries the city name whose districts are wanted.
     */
    Observable<List<CityInfo>> getDistrictList(GetDistrictList.RequestValue request);
}
