/*
 * Fetches red packet details and opens a red packet, reporting both to the MdRedPacketView given
 * at construction. Each request is subscribed on the RxJava IO scheduler, with callbacks on the
 * Android main thread. getRedPacket reads the reply's body while openRedPack reads its data. The
 * two handle failure differently: the first hands errors to NetErrorHandler, and the second
 * reports a null open result to the view.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.network.response.RedPacketResultInfo;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.MdRedPacketView;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GetRedPacketImpl implements RegisterStep {
    private final ISignBaseModelImpl iSignBaseModel;
    private final MdRedPacketView view;

    public GetRedPacketImpl(MdRedPacketView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    @Override
    public void registerStep(Map<String, String> map, Context context) {
    }

    /**
     * isMsgPro is not sent to the server; the observer keeps it and passes it back to the view
     * unchanged along with the packet.
     */
    public void getRedPacket(String json, Context context, boolean isMsgPro) {
        iSignBaseModel.getRedPacket(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<RedPacketInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBase<RedPacketInfo> response) {
                        if (view == null) {
                            return;
                        }

                        // Within a 200 reply, a present body goes to getRedPacket and a null body
                        // to noGetRedPacket; any other code produces no view call at all.
                        if (response.getCode() == 200) {
                            if (response.getBody() != null) {
                                view.getRedPacket(response.getBody(), isMsgPro);
                            } else {
                                view.noGetRedPacket();
                            }
                        }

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


    public void openRedPack(String json, String ruleType) {
        iSignBaseModel.openRedPacket(SaleConstants.getRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<RedPacketResultInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<RedPacketResultInfo> redPacketResultInfoResponse) {
                        // The data is forwarded whatever the response code, so a non-200 reply
                        // still reaches setOpenResult with whatever data it carries.
                        view.setOpenResult(redPacketResultInfoResponse.getData());
                        if (ruleType.equals("PASSWORD")) {
                            LogUtils.d("口令红包", "开启口令红包结束");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reports null to the same callback, so setOpenResult
                        // sees null both here and for a reply without data. For ruleType
                        // "PASSWORD" the same log line is written on the success and failure
                        // paths.
                        view.setOpenResult(null);
                        if (ruleType.equals("PASSWORD")) {
                            LogUtils.d("口令红包", "开启口令红包结束");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
