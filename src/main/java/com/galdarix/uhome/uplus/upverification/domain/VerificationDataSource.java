/*
 * Abstraction over the login request, so the Verification use case can run against
 * VerificationRepository or any other source returning an Observable.
 */
package com.galdarix.uhome.uplus.upverification.domain;

import com.galdarix.uhome.uplus.upverification.data.net.VerificationRequest;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationResponse;

import io.reactivex.Observable;

/**
 * 请求数据接口
 */

public interface VerificationDataSource {
    Observable<VerificationResponse> verification(VerificationRequest request);
}
