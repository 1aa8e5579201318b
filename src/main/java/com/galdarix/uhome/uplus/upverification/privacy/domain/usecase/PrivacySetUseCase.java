/*
 * Wraps a consent submission as an RxUseCase, with the request list as input and the server's
 * CommonResponse as output. Building the observable only delegates to the injected source, which
 * PrivacyInjection supplies as a PrivacyRepository.
 */
package com.galdarix.uhome.uplus.upverification.privacy.domain.usecase;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacySetRequest;
import com.galdarix.uhome.uplus.upverification.privacy.domain.PrivacySource;

import io.reactivex.Observable;

import java.util.List;

public class PrivacySetUseCase extends RxUseCase<List<PrivacySetRequest>, CommonResponse> {

    private PrivacySource dataSource;

    public PrivacySetUseCase(PrivacySource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<CommonResponse> buildUseCaseObservable(List<PrivacySetRequest> requestList) {
        return dataSource.setPrivacyStatus(requestList);
    }

}
