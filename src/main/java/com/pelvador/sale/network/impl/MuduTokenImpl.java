/*
 * Exchanges a login options string for a token through the request model, in two modes that share
 * one request and differ only in how they handle the result. userLogin reports success or failure
 * to the view. refreshToken never touches the view: it writes the refreshed user to local storage
 * or only logs the failure. Both build the body with SaleConstants.getRequestBody, run the call on
 * the io scheduler and deliver every callback on the Android main thread. registerStep has an
 * empty body.
 */
package com.pelvador.sale.network.impl;

import android.content.Context;

import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.NetErrorHandler;
import com.pelvador.sale.network.response.MuDuUserResoponse;
import com.pelvador.sale.network.response.MuduLoginResultResponse;
import com.pelvador.sale.network.step.RegisterStep;
import com.pelvador.sale.network.view.MuduTokenView;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MuduTokenImpl implements RegisterStep {

    /**
     * Receives the results of userLogin only; it may be null, which onNext checks before use.
     */
    private final MuduTokenView view;
    /**
     * Each instance builds its own model, so separate instances share no request object.
     */
    private final ISignBaseModelImpl iSignBaseModel;

    public MuduTokenImpl(MuduTokenView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }

    /**
     * Success requires both code 200 and non-null data. Any other response, and any transport
     * failure reported through onError, ends in userLoginError.
     */
    public void userLogin(String options, Context context) {
        iSignBaseModel.getToken(SaleConstants.getRequestBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<MuduLoginResultResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<MuduLoginResultResponse> base) {
                        // With no view, a response of any kind is dropped without a log line.
                        if (null != view) {
                            // For example, code 200 with null data takes the error branch, the
                            // same as code 500.
                            if (200 == base.getCode() && null != base.getData()) {
                                view.userLoginFinish(base.getData());
                            } else {
                                view.userLoginError();
                                LogUtils.e("对换token错误！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("对换token错误！");
                        view.userLoginError();
                        // The context captured from the call is used only here, so NetErrorHandler
                        // can act on the failure after the view has been told.
                        NetErrorHandler.process(context, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * 刷新token
     */
    public void refreshToken(String options, Context context) {
        // Sends the same request as userLogin; only the result handling below differs.
        iSignBaseModel.getToken(SaleConstants.getRequestBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<MuduLoginResultResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase<MuduLoginResultResponse> base) {
                        // A failed refresh only logs, leaving the stored user as it was.
                        if (200 == base.getCode() && null != base.getData()) {
                            //跟新token信息相关内容
                            LogUtils.e("refreshToken: 对换token成功！");
                            // The new access token goes into the response's user role object, which
                            // is then stored as the live user, as the login stores it.
                            MuDuUserResoponse userRoleInfo = base.getData().getUserRoleInfo();
                            // Concatenating with an empty string turns the value into a String
                            // before it is set.
                            userRoleInfo.setAccessToken("" + base.getData().getTokenInfo().getAccessToken());
                            // This second token is read from AuthHelper when the response arrives,
                            // not from the response itself.
                            userRoleInfo.setUhomeTokne("" + AuthHelper.getAccessToken());
                            // Saving comes after both setters, so the stored user carries both
                            // tokens.
                            MuDuUserManger.saveToLocal(userRoleInfo, context);
                        } else {
                            LogUtils.e("refreshToken: 对换token错误！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged here: NetErrorHandler is not called and there is
                        // no view to notify.
                        LogUtils.e("refreshToken: 对换token错误！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Empty body; the class implements RegisterStep but does nothing in this step.
     */
    @Override
    public void registerStep(Map<String, String> options, Context context) {

    }
}
