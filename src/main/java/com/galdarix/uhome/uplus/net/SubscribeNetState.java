/*
 * Use case that passes the data source's change stream straight through, so subscribers get a
 * NetState on each network change.
 */
package com.galdarix.uhome.uplus.net;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

/**
 * 订阅网络状态变化
 */
public class SubscribeNetState extends RxUseCase<Void, NetState> {

    private NetStateDataSource dataSource;

    public SubscribeNetState(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<NetState> buildUseCaseObservable(Void aVoid) {
        return this.dataSource.getNetStateObservable();
    }

}
