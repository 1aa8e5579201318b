/*
 * Posts the room JSON as a request body on the io scheduler and delivers the reply on the main
 * thread through a LiveObserver. The view receives either the LiveInfoResponse or an error
 * message. Each subscription's Disposable is kept in one CompositeDisposable, so closeDisposable
 * cancels any request still in flight, for example when the page closes before the reply arrives.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.view.GetBroadcastView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a room's description (stream addresses, anchor, status) for the room page.
 */
public class GetBroadcastDesImpl {
    private final ISignBaseModelImpl iSignBaseModel;
    private final GetBroadcastView view;
    private final CompositeDisposable disposable = new CompositeDisposable();

    public GetBroadcastDesImpl(GetBroadcastView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    public void getLiveInfoByMuDu(String json, Context context) {
        iSignBaseModel.getLiveInfo(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<LiveInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overriding the observer's empty onSubscribe is what puts the request
                        // under closeDisposable's control.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseBase<LiveInfoResponse> responseBase) {
                        if (view != null) {
                            // The data is passed on unchanged and may be null when the server
                            // sends none.
                            view.getBroadcastDes(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        if (view != null) {
                            // Both a non-200 code and a transport error arrive here as a message
                            // built by LiveObserver.
                            view.showError(errorInfo.getErrorMessage());
                        }
                    }
                });
    }

    public void closeDisposable() {
        if (!disposable.isDisposed()) {
            // clear disposes the held subscriptions but leaves the container usable, so later
            // calls to getLiveInfoByMuDu still work. dispose would instead make every later add
            // dispose immediately.
            disposable.clear();
        }
    }
}
