/*
 * Runs three polls for a room page (viewer and like counts, live status, and the MQTT ticket),
 * each posting a JSON body through one shared ISignBaseModelImpl and handing the reply's data to
 * the LiveNumView. Every request runs on the io scheduler and is observed on the Android main
 * thread, so the view callbacks always run on the UI thread. The three calls are independent and
 * need no order. Failures never reach the view, and only the ticket request logs them.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.LiveInfoStatusResponse;
import com.pelvador.sale.network.response.LiveNumResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.LiveNumView;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Room figures polled by the page: viewers and likes, the live status, and the MQTT ticket.
 */
public class GetLiveNumImpl implements RegisterStep {
    /**
     * One model instance serves all three requests and lives as long as this object.
     */
    private final ISignBaseModelImpl iSignBaseModel;
    private final LiveNumView view;

    /**
     * A null view is allowed: every callback checks it first, so replies are then just dropped.
     */
    public GetLiveNumImpl(LiveNumView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> options, Context context) {
    }

    public void registerStep(String json, Context context) {
        // The body goes through SaleConstants.getRequestBody, and getData() is passed on
        // unchecked, so the view decides what an empty reply means.
        iSignBaseModel.getLiveNum(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<LiveNumResponse>() {
                    @Override
                    public void onSuccess(ResponseBase<LiveNumResponse> responseBase) {
                        if (view != null) {
                            view.setLiveNum(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                    }
                });
    }

    /** A failed query leaves the status as it is; a reply without data means the room is gone. */
    public void getLiveStatus(String json, Context context) {
        iSignBaseModel.getRoomStatus(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<LiveInfoStatusResponse>() {
                    @Override
                    public void onSuccess(ResponseBase<LiveInfoStatusResponse> responseBase) {
                        if (view != null) {
                            view.setLiveStatus(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                    }
                });
    }

    public void getMQttInfo(String json, Context context) {
        iSignBaseModel.getMtqqInfo(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (view != null) {
                            // The ticket string is handed over exactly as received, with no
                            // decoding here.
                            view.setMQttInfo(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // Only this request records its failure, under the tag getMQttInfo; the
                        // view still hears nothing.
                        LogUtils.e("getMQttInfo", errorInfo.getErrorMessage());
                    }
                });
    }
}
