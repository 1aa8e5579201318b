/*
 * Requests location data for a JSON string and reports it to the LocationView given at
 * construction. The request runs on the RxJava IO scheduler and callbacks arrive on the Android
 * main thread. Success and failure share one view callback: getAddressSuccess receives the data on
 * code 200 and null in every other case.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.LocationResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.LocationView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LocationImpl implements RegisterStep {

    private final ISignBaseModelImpl iSignBaseModel;
    private final LocationView locationView;

    public LocationImpl(LocationView view) {
        this.locationView = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> map, Context context) {

    }

    /**
     * Requests go through this String overload, not the Map one from RegisterStep. locationView is
     * used without a null check, so a view must be given at construction.
     */
    public void registerStep(String json, Context context) {
        iSignBaseModel.getLocation(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<LocationResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<LocationResponse> response) {

                        // For example, code 200 forwards the data, which may itself be null, while
                        // code 500 forwards null, so the view cannot tell a failed reply from an
                        // empty one.
                        if (response.getCode() == 200) {
                            locationView.getAddressSuccess(response.getData());
                        } else {
                            locationView.getAddressSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is told first, then the Context and error go to NetErrorHandler
                        // for the shared error handling.
                        locationView.getAddressSuccess(null);
                        NetErrorHandler.process(context, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
