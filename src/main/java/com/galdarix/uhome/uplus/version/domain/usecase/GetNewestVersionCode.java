/*
 * Use case that takes no input and returns the data source's stored version string. The string is
 * empty when no successful check has stored one.
 */
package com.galdarix.uhome.uplus.version.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.version.domain.VersionDataSource;

import io.reactivex.Observable;

public class GetNewestVersionCode extends RxUseCase<Void, String> {

    private VersionDataSource dataSource;

    public GetNewestVersionCode(VersionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void aVoid) {
        return dataSource.getNewestVersionCode();
    }
}
