/*
 * Contract for reading network state, either synchronously, as one-shot Singles, or as a stream of
 * changes.
 */
package com.galdarix.uhome.uplus.net;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface NetStateDataSource {


    boolean isConnected();

    Single<Boolean> isConnectedAsSingle();

    NetState getNetState();

    Single<NetState> getNetStateAsSingle();

    Observable<NetState> getNetStateObservable();

}
