/*
 * Fetches recommended goods for a user and hands the result to the view on the Android main
 * thread. The request runs on the io scheduler with the user ID as its body. Errors go to
 * NetErrorHandler, and responses with any other code are dropped. registerStep has an empty body.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.RecomendProView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RecommendProImpl implements RegisterStep {

    /**
     * Receives the recommendation data from each response with code 200.
     */
    private final RecomendProView view;
    private final ISignBaseModelImpl iSignBaseModel;

    public RecommendProImpl(RecomendProView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    /**
     * context is used only to process a failed request.
     */
    public void getProductRecommend(String userId, Context context) {
        iSignBaseModel.getProductRecommend(SaleConstants.getRequestBody(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<GoodsListResponse.DataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<GoodsListResponse.DataBean> base) {
                        // Only the code is checked, so a 200 response with null data is passed on
                        // to the view as null.
                        if (200 == base.getCode()) {
                            view.getRecommendPro(base.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets no callback on failure.
                        NetErrorHandler.process(context, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Empty body, present only to satisfy RegisterStep.
     */
    @Override
    public void registerStep(Map<String, String> options, Context context) {

    }
}
