/*
 * Use case that takes no input and delegates to the data source's checkVersion. Subscribing to it
 * runs the server request and the preference update done there.
 */
package com.galdarix.uhome.uplus.version.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.version.domain.VersionDataSource;
import com.galdarix.uhome.uplus.version.domain.model.Version;

import io.reactivex.Observable;

public class CheckVersion extends RxUseCase<Void, Version> {

    private VersionDataSource dataSource;

    public CheckVersion(VersionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Version> buildUseCaseObservable(Void aVoid) {
        return dataSource.checkVersion();
    }
}
