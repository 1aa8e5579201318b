/*
 * A base observer that ignores each item and disposes itself on error or on completion.
 */
package com.galdarix.uhome.sybird.utils

import io.reactivex.observers.DisposableObserver

abstract class SimpleObserver<T : Any> : DisposableObserver<T>() {
    override fun onNext(it: T) {
    }

    override fun onError(e: Throwable) {
        dispose()
    }

    override fun onComplete() {
        dispose()
    }

}
