/*
 * Fetches a product number as a string and passes it to the GetProductNumView given at
 * construction. The request runs on the RxJava IO scheduler and the reply arrives on the Android
 * main thread.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.GetProductNumView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GetProductNumImpl implements RegisterStep {
    private final ISignBaseModelImpl iSignBaseModel;
    private final GetProductNumView view;


    public GetProductNumImpl(GetProductNumView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> map, Context context) {

    }

    /**
     * Unlike the other request classes, this overload takes no Context, so a failed request is
     * passed to no error handler and the view gets no callback.
     */
    public void registerStep(String json) {
        iSignBaseModel.getProductNum(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<String> response) {

                        // All three conditions must hold: a view, code 200 and non-empty data.
                        // TextUtils.isEmpty treats null and "" alike, so a reply with either is
                        // dropped.
                        if (view != null && 200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            view.getProductNum(response.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
