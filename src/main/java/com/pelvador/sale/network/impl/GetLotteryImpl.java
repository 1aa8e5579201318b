/*
 * Sends two lottery requests through an ISignBaseModelImpl created per instance, and passes the
 * queryResultByUuid reply to the LotteryView given at construction. Each request is subscribed on
 * the RxJava IO scheduler, and its callbacks are delivered on the Android main thread, so the view
 * is only touched from the main thread. Requests go through signUpDraw and queryResultByUuid, not
 * through the registerStep method required by RegisterStep.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.response.LotteryMuduResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.LotteryView;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GetLotteryImpl implements RegisterStep {
    private final ISignBaseModelImpl iSignBaseModel;
    private final LotteryView lotteryMuduView;


    /**
     * The view may be null; queryResultByUuid checks it before each use, so a null view only means
     * replies are logged and dropped.
     */
    public GetLotteryImpl(LotteryView lotteryMuduView) {
        this.lotteryMuduView = lotteryMuduView;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> map, Context context) {

    }

    public void signUpDraw(String id) {
        // The id string is passed through SaleConstants.getRequestBody as it stands, and the reply
        // only produces a log line; it never reaches the view.
        iSignBaseModel.signUpDraw(SaleConstants.getRequestBody(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<String> response) {
                        LogUtils.i("signUpDraw", "signUpDraw");
                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void queryResultByUuid(String uuid) {
        iSignBaseModel.queryResultByUuid(SaleConstants.getRequestBody(uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<LotteryMuduResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<LotteryMuduResponse> response) {
                        LogUtils.i("抽奖相关", "queryResultByUuid" + response.getData());
                        // The view is updated only when it exists, the code is 200 and the data is
                        // non-null. For example, a reply with code 500, or with code 200 and null
                        // data, is logged above and then dropped.
                        if (lotteryMuduView != null && 200 == response.getCode()) {
                            if (response.getData() != null)
                                lotteryMuduView.showLottery(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are printed and logged but the view is not told, so it keeps
                        // whatever it showed before.
                        e.printStackTrace();
                        LogUtils.i("抽奖相关", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }


}
