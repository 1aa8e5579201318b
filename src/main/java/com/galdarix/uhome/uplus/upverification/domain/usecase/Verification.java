/*
 * Use case that turns a login token into a VerificationResponse Observable. It wraps the token in
 * a VerificationRequest and delegates to its VerificationDataSource, and it is started through
 * RxUseCase's executeUseCase.
 */
package com.galdarix.uhome.uplus.upverification.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationRequest;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationResponse;
import com.galdarix.uhome.uplus.upverification.domain.VerificationDataSource;

import io.reactivex.Observable;

/**
 * 请求结果：VerificationResponse
 * 请求数据：loginToken
 */

public class Verification extends RxUseCase<Verification.RequestValues, VerificationResponse> {
    /**
     * Supplied by the caller; OneKeyLoginBusiness passes a new VerificationRepository.
     */
    private VerificationDataSource dataSource;

    public Verification(VerificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Builds the request from the values given to executeUseCase; only the token is read, and a
     * null token is passed through unchanged.
     */
    @Override
    protected Observable<VerificationResponse> buildUseCaseObservable(RequestValues values) {
        return dataSource.verification(new VerificationRequest(values.getLoginToken()));
    }

    /**
     * Mutable holder of the token; setLoginToken changes what is read the next time the observable
     * is built.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private String loginToken;

        public RequestValues(String loginToken) {
            this.loginToken = loginToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }
    }
}
