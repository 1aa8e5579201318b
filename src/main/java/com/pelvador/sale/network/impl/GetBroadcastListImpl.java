/*
 * Posts the list JSON as a request body on the io scheduler and delivers the reply on the main
 * thread through a LiveObserver. The view receives either a MainListResponse or an error message.
 * Each subscription's Disposable is kept in one CompositeDisposable, so closeDisposable cancels a
 * page load still in flight, for example when the screen closes before the reply arrives.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.MainListResponse;
import com.pelvador.sale.network.view.GetBroadcastListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one page of the room list.
 */
public class GetBroadcastListImpl {
    private final ISignBaseModelImpl iSignBaseModel;
    private final GetBroadcastListView view;
    private final CompositeDisposable disposable = new CompositeDisposable();

    public GetBroadcastListImpl(GetBroadcastListView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    public void broadcastStep(String json, Context context) {
        iSignBaseModel.getBroadcastList(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<MainListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overriding the observer's empty onSubscribe is what puts the request
                        // under closeDisposable's control.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseBase<MainListResponse> responseBase) {
                        if (view != null) {
                            // A successful reply without data still gives the view an empty
                            // MainListResponse, so this path never hands it null.
                            view.getBroadcastListResponse(responseBase.getData() == null ? new MainListResponse() : responseBase.getData());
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
            // calls to broadcastStep still work. dispose would instead make every later add
            // dispose immediately.
            disposable.clear();
        }
    }
}
