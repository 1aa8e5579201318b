/*
 * Builds single-emission RxJava observables that wrap a given payload in an UpBaseResult, so
 * subclasses can answer a request without calling a server. The result is built on each
 * subscription, and each subscriber receives exactly one result followed by completion.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.source.BaseRepository;

import io.reactivex.Observable;

/**
 * 东南亚的基础数据源
 * <p>
 * 提供虚拟数据结果和不支持接口的结果。
 */
public class SeAsiaBaseRepository extends BaseRepository {

    /**
     * Emits a SUCCESS result whose message marks the payload as placeholder data, with an empty
     * string as the third constructor argument.
     */
    protected <T> Observable<UpBaseResult<T>> createDummyObservable(final T data) {
        return Observable.create(emitter -> {
            final UpBaseResult<T> rslt = new UpBaseResult<>(UpBaseCode.SUCCESS, data, "", "This interface is using a dummy data");
            emitter.onNext(rslt);
            emitter.onComplete();
        });
    }

    /**
     * Same shape as the dummy variant but with a FAILURE code, so callers still receive the
     * payload yet treat the call as failed; the device source passes an empty list here.
     */
    protected <T> Observable<UpBaseResult<T>> createUnsupportedObservable(final T data) {
        return Observable.create(emitter -> {
            final UpBaseResult<T> rslt = new UpBaseResult<>(UpBaseCode.FAILURE, data, "", "This interface is not supported");
            emitter.onNext(rslt);
            emitter.onComplete();
        });
    }

}
