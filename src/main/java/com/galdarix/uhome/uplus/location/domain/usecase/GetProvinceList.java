/*
 * Use case that loads the province list from the injected CityListDataSource and re-collects its
 * items into a single List of CityInfo before emitting it.
 */
package com.galdarix.uhome.uplus.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Get the province list from the data source.
 */

public class GetProvinceList extends RxUseCase<Void, List<CityInfo>> {

    private CityListDataSource dataSource;

    public GetProvinceList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(Void requestValue) {
        // flatMap flattens each emitted list into items and toList gathers them back into one
        // list, emitted only when the source completes: sources emitting [A, B] then [C] give one
        // list [A, B, C], and an empty source gives an empty list. Order is kept because
        // fromIterable emits synchronously.
        return dataSource
                .getProvinceList()
                .flatMap((Function<List<CityInfo>, ObservableSource<CityInfo>>)
                        cityInfos -> Observable.fromIterable(cityInfos))
                .toList()
                .toObservable();
    }
}
