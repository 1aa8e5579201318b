/*
 * Exchanges a one-key login token for account tokens and reports the outcome through a
 * VerificationCallback. operate builds a fresh Verification use case over a new
 * VerificationRepository, runs the request on the RxJava io scheduler and delivers the result on
 * the Android main thread. On success it copies the server result into a VerificationData, hands
 * it to the callback, then sends a separate privacy-agreement request whose outcome is only
 * logged. Failures and errors go to onFail or onError instead. No state is kept between calls.
 */
package com.galdarix.uhome.uplus.upverification.business;

import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;
import com.galdarix.uhome.uplus.upverification.data.VerificationData;
import com.galdarix.uhome.uplus.upverification.data.VerificationRepository;
import com.galdarix.uhome.uplus.upverification.domain.model.VerificationResult;
import com.galdarix.uhome.uplus.upverification.domain.usecase.Verification;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.privacy.PrivacyInjection;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacySetRequest;
import com.galdarix.uhome.uplus.upverification.privacy.util.PrivacyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键登录
 */

public class OneKeyLoginBusiness implements OneKeyLogin {
    /**
     * A new use case and repository are built for each call, so concurrent logins share nothing.
     */
    private Verification provideVerification() {
        return new Verification(new VerificationRepository());
    }

    @Override
    public void operate(String loginToken, VerificationCallback callback) {
        // Network work runs on io while every callback method runs on the main thread, so callback
        // implementations may touch UI directly.
        provideVerification().executeUseCase(new Verification.RequestValues(loginToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response with isSuccess false is a server-side refusal: it goes to onFail
                    // with its code and info, not to onError.
                    if(response.isSuccess()) {
                        VerificationResult data = response.getData();

                        // Fields are copied one by one so callers get VerificationData rather than
                        // the network model; getExpiresIn lands in expirationInSeconds.
                        VerificationData verificationData = new VerificationData();
                        verificationData.setRefreshToken(data.getRefreshToken());
                        verificationData.setAccountToken(data.getAccountToken());
                        verificationData.setUhomeAccessToken(data.getUhomeAccessToken());
                        verificationData.setTokenType(data.getTokenType());
                        verificationData.setUhomeUserId(data.getUhomeUserId());
                        verificationData.setExpirationInSeconds(data.getExpiresIn());
                        verificationData.setScope(data.getScope());
                        //添加UOC用户ID字段
                        verificationData.setUocUserId(data.getUocUserId());

                        // callback may be null; the login and the privacy request still run, and
                        // only the notification is skipped.
                        if(null != callback) {
                            callback.onSuccess(verificationData);
                        }
                        // Runs after onSuccess; if onSuccess throws, RxJava routes the exception
                        // to the error lambda below and this step is skipped.
                        setPrivacyStatus(data);
                    } else {
                        Log.logger().error("toVerification fail code=" + response.getRetCode() + ",info=" + response.getRetInfo());
                        if(null != callback) {
                            callback.onFail(response.getRetCode(), response.getRetInfo());
                        }
                    }
                }, e -> {
                    // Transport or parsing failures end here, as does any exception thrown from
                    // the success lambda.
                    Log.logger().error("toVerification error=" + e);
                    if(null != callback) {
                        callback.onError(e);
                    }
                });
    }


    /**
     * Sends one agreement record built from the login result; the response is only logged and
     * never reaches the caller's callback.
     */
    private void setPrivacyStatus(VerificationResult result) {
        PrivacySetRequest request = PrivacyUtil.createAgreePrivacyData(result);
        List<PrivacySetRequest> requestList = new ArrayList<>();
        requestList.add(request);
        new PrivacyInjection().providePrivacySet().executeUseCase(requestList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.logger().info("setPrivacyStatus result=" + response);
                }, e -> {
                    Log.logger().error("setPrivacyStatus error=" + e);
                });
    }
}
