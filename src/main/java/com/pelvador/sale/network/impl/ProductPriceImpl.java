/*
 * Requests prices for a set of product IDs and passes a non-empty result list to the view on the
 * Android main thread. The call runs on the io scheduler. Failures go to NetErrorHandler, and a
 * response that does not qualify is dropped without a view callback. registerStep has an empty
 * body.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.response.ProductPriceResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.ProductPriceView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class ProductPriceImpl implements RegisterStep {

    /**
     * Gets only successful, non-empty price lists; it is not told about errors or empty results.
     */
    private final ProductPriceView view;
    private final ISignBaseModelImpl iSignBaseModel;

    public ProductPriceImpl(ProductPriceView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }


    /**
     * productIds is sent as the request body as given; context is used only when the call fails.
     */
    public void getProductPrice(String productIds, Context context, List<GoodsListResponse.DataBean> headInfos) {
        iSignBaseModel.getProductPrice(SaleConstants.getRequestBody(productIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<List<ProductPriceResponse>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<List<ProductPriceResponse>> base) {
                        // For example, code 200 with an empty list fails the size check, so the
                        // view keeps whatever it last showed and nothing is logged.
                        if (200 == base.getCode() && null != base.getData() && base.getData().size() > 0) {
                            view.getProductPriceSuccess(base.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error handler runs here; the view gets no callback.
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
