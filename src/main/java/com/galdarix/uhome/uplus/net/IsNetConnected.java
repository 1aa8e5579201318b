/*
 * Use case that emits one Boolean for whether the data source reports a connection, by turning its
 * Single into a one-item Observable.
 */
package com.galdarix.uhome.uplus.net;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

/**
 * 判断网络是否连接
 */
public class IsNetConnected extends RxUseCase<Void, Boolean> {

    private NetStateDataSource dataSource;

    public IsNetConnected(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void aVoid) {
        return dataSource.isConnectedAsSingle().toObservable();
    }

}
