/*
 * Use case that passes a city name request straight to the injected CityListDataSource and returns
 * its Observable of district CityInfo lists unchanged. The RequestValue object itself is handed
 * on, so the data source reads the name through getCityName.
 */
package com.galdarix.uhome.uplus.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Get the district list within a city from the data source.
 */

public class GetDistrictList extends RxUseCase<GetDistrictList.RequestValue, List<CityInfo>> {
    private CityListDataSource dataSource;

    public GetDistrictList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(RequestValue requestValue) {
        // Adds no mapping or error handling, so empty lists and errors from the data source reach
        // the subscriber unchanged.
        return dataSource.getDistrictList(requestValue);
    }

    /**
     * cityName is final and has no setter, so a request cannot change after construction; null is
     * accepted without a check.
     */
    public static final class RequestValue implements RxUseCase.RequestValues {
        private final String cityName;

        public RequestValue(String cityName) {
            this.cityName = cityName;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
