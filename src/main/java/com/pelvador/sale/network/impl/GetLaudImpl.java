/*
 * Implements RegisterStep, whose Map overload does nothing here, and adds a String overload that
 * posts the likes JSON through setLaud on the io scheduler. A code-200 reply is reported to the
 * view through registerStepSuccess. Failures produce neither a log entry nor a callback.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.GetLaudIView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Sends the likes the user tapped since the last report.
 */
public class GetLaudImpl implements RegisterStep {
    private final ISignBaseModelImpl iSignBaseModel;
    private final GetLaudIView view;

    public GetLaudImpl(GetLaudIView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> options, Context context) {
    }

    /**
     * This String overload is the one that actually sends the request; the Map overload above
     * returns without doing anything.
     */
    public void registerStep(String json, Context context) {
        iSignBaseModel.setLaud(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (view != null) {
                            // The view learns only that the report succeeded; the response content
                            // is not passed on.
                            view.registerStepSuccess();
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                    }
                });
    }
}
