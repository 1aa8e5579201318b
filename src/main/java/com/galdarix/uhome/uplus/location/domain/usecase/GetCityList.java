/*
 * Use case that hands a province request straight to the injected CityListDataSource and returns
 * that source's Observable of CityInfo lists unchanged. The Request object itself is passed on, so
 * the data source reads the province through getProvince.
 */
package com.galdarix.uhome.uplus.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Get the city list within a province from the data source.
 */

public class GetCityList extends RxUseCase<GetCityList.Request, List<CityInfo>> {

    private CityListDataSource dataSource;

    public GetCityList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(Request requestValue) {
        // No mapping, filtering or error handling is added here; whatever the data source emits,
        // including errors, reaches the subscriber as is.
        return dataSource.getCityList(requestValue);
    }

    /**
     * The province is set once in the constructor and has no setter; a null province is passed
     * through without any check.
     */
    public static final class Request implements RxUseCase.RequestValues {
        private String province;

        public Request(String province) {
            this.province = province;
        }

        public String getProvince() {
            return province;
        }
    }
}
