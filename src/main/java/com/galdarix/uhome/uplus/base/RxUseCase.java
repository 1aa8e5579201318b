/*
 * Base for reactive use cases: both executeUseCase forms just return the subclass's
 * buildUseCaseObservable result, and the no-argument form passes null.
 */
package com.galdarix.uhome.uplus.base;

import io.reactivex.Observable;

public abstract class RxUseCase<Q, P> {

    public Observable<P> executeUseCase() {
        return executeUseCase(null);
    }

    public Observable<P> executeUseCase(Q requestValues) {
        return buildUseCaseObservable(requestValues);
    }

    protected abstract Observable<P> buildUseCaseObservable(Q requestValues);

    public interface ResponseValue {
    }

    public interface RequestValues {
    }
}
