/*
 * Adapts an RxJava Observer of ResponseBase. onNext sends a code-200 reply to onSuccess and
 * anything else, including a null reply, to onFail. onError turns a transport failure into an
 * ErrorInfo with code -1 and a message from NetErrorHandler. onSubscribe and onComplete do
 * nothing, so a subclass that needs to cancel the request overrides onSubscribe to keep the
 * Disposable.
 */
package com.pelvador.sale.network;

import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Splits a live-server reply into success (code 200) and failure (another code, or a transport
 * error), so callers only see the two outcomes.
 */
public abstract class LiveObserver<T> implements Observer<ResponseBase<T>> {

    public abstract void onSuccess(ResponseBase<T> responseBase);

    public abstract void onFail(ErrorInfo errorInfo);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBase<T> responseBase) {
        if (responseBase != null && responseBase.getCode() == 200) {
            onSuccess(responseBase);
        } else {
            // A null reply becomes code -1 with an empty message, so onFail always receives an
            // ErrorInfo and both values are logged.
            int code = responseBase == null ? -1 : responseBase.getCode();
            String msg = responseBase == null ? "" : responseBase.getMsg();
            LogUtils.e("LiveObserver", code + ":" + msg);
            onFail(new ErrorInfo(code, msg));
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("LiveObserver", String.valueOf(e));
        onFail(new ErrorInfo(-1, NetErrorHandler.message(e)));
    }

    @Override
    public void onComplete() {
    }
}
