/*
 * Fetches the newest privacy content by overriding the RxUseCase hook buildUseCaseObservable and
 * delegating to the PrivacyDataSource given at construction.
 */
package com.galdarix.uhome.upprivacy.privacy.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.domain.PrivacyDataSource;

import io.reactivex.Observable;

public class GetNewestPrivacy extends RxUseCase<GetNewestPrivacyRequest, GetNewestPrivacyResponse> {

    /**
     * Set once in the constructor; a null source only fails when buildUseCaseObservable runs.
     */
    private PrivacyDataSource dataSource;

    public GetNewestPrivacy(PrivacyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<GetNewestPrivacyResponse> buildUseCaseObservable(GetNewestPrivacyRequest getNewestPrivacyRequest) {
        return dataSource.getNewPrivacy(getNewestPrivacyRequest);
    }

}
