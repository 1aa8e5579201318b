/*
 * Use case that emits one NetState snapshot by turning the data source's Single into an Observable
 * that emits that state and then completes.
 */
package com.galdarix.uhome.uplus.net;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

/**
 * 获取当前网络状态的UseCase
 */
public class GetNetState extends RxUseCase<Void, NetState> {

    private NetStateDataSource dataSource;

    public GetNetState(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<NetState> buildUseCaseObservable(Void aVoid) {
        return dataSource.getNetStateAsSingle().toObservable();
    }
}
