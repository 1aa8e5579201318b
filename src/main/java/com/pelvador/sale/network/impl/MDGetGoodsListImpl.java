/*
 * Loads a goods list from a JSON request and gives it to the MDGetGoodsListView from construction,
 * tagged with a requestType the caller chooses. Each subscription is added to one
 * CompositeDisposable, so closeDisposable can cancel every request still in flight. After that, no
 * callback from those requests reaches the view.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.response.MDGoodsListResponse;
import com.pelvador.sale.network.view.MDGetGoodsListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MDGetGoodsListImpl {
    private final ISignBaseModelImpl iSignBaseModel;
    private final MDGetGoodsListView view;
    private final CompositeDisposable disposable = new CompositeDisposable();

    public MDGetGoodsListImpl(MDGetGoodsListView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }


    /**
     * Uses requestType 0.
     */
    public void getGoodList(final String json, final Context context) {
        getGoodList(json, context, 0);
    }


    /**
     * requestType is not sent to the server; it is handed back with the result, so the view can
     * tell apart calls made with different values.
     */
    public void getGoodList(final String json, final Context context, final int requestType) {
        iSignBaseModel.getGoodsList(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<MDGoodsListResponse.MuduDataBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBase<MDGoodsListResponse.MuduDataBean> response) {
                        if (view != null && response.getCode() == 200) {
                            // A 200 reply with null data is replaced by a MuduDataBean holding two
                            // empty lists, so the view gets no null from this path. Any other code
                            // gives no callback.
                            if (response.getData() != null) {

                                view.getGoodThingResponse(response.getData(), requestType);
                            } else {
                                List<GoodsListResponse.DataBean> data = new ArrayList<>();
                                List<String> mostSoughTProducts = new ArrayList<>();
                                MDGoodsListResponse.MuduDataBean muduDataBean = new MDGoodsListResponse.MuduDataBean(data, mostSoughTProducts);
                                view.getGoodThingResponse(muduDataBean, requestType);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (view != null) {
                            view.getGoodThingResponseFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 关闭连接
     */
    public void closeDisposable(){
        // Only clear is called, never dispose, so the container stays usable and later getGoodList
        // calls can still add to it; clear cancels every request it holds.
        if(!disposable.isDisposed()){
            disposable.clear();
        }
    }
}
