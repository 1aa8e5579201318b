/*
 * Requests pendant data for a JSON string and hands the returned list to the PendantView given at
 * construction. The call runs on the RxJava IO scheduler and reports on the Android main thread,
 * and network errors go to NetErrorHandler together with the caller's Context.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.PendantResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.PendantView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class GetPendantImpl implements RegisterStep {
    private final ISignBaseModelImpl iSignBaseModel;
    private final PendantView view;

    public GetPendantImpl(PendantView pendantView) {
        this.view = pendantView;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> map, Context context) {
    }

    /**
     * Requests go through this String overload, not the Map one from RegisterStep. The observer
     * captures context and uses it only when the request fails.
     */
    public void registerStep(String json, Context context) {
        iSignBaseModel.getPendant(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<List<PendantResponse>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<List<PendantResponse>> response) {

                        // Only a 200 code with a non-null view reaches getPendant, and the list is
                        // forwarded without a null or empty check. Any other code is dropped with
                        // no view call.
                        if (view != null && response.getCode() == 200)
                            view.getPendant(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetErrorHandler.process(context, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
