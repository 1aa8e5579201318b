/*
 * Posts the visit JSON as a request body on the io scheduler and delivers the reply on the main
 * thread through a LiveObserver. On success the view receives the server's message. A failure is
 * only logged, so the view is told nothing.
 */
package com.pelvador.sale.network.impl;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.view.AddHistoryView;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reports the visit to the room; the view goes on (MQTT ticket) once the server has it.
 */
public class AddHistoryImpl {
    private final ISignBaseModelImpl iSignBaseModel;
    private final AddHistoryView view;

    public AddHistoryImpl(AddHistoryView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    public void addHistory(String json) {
        iSignBaseModel.addLiveVisitHistory(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (view != null) {
                            // The view receives the response's msg field, not its data.
                            view.addHistorySuccess(responseBase.getMsg());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // The failure is only logged here, so the view receives no callback when
                        // reporting fails.
                        LogUtils.e("addHistory", errorInfo.getErrorMessage());
                    }
                });
    }
}
