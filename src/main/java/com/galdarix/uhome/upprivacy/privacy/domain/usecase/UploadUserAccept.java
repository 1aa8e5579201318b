/*
 * Uploads a list of AgreePrivacyData by overriding the RxUseCase hook buildUseCaseObservable and
 * passing the list unchanged to the PrivacyDataSource given at construction.
 */
package com.galdarix.uhome.upprivacy.privacy.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.upprivacy.privacy.data.net.UpLoadAcceptResponse;
import com.galdarix.uhome.upprivacy.privacy.domain.PrivacyDataSource;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import io.reactivex.Observable;

import java.util.List;

public class UploadUserAccept extends RxUseCase<List<AgreePrivacyData>, UpLoadAcceptResponse> {

    /**
     * Set once in the constructor; a null source only fails when buildUseCaseObservable runs.
     */
    private PrivacyDataSource dataSource;

    public UploadUserAccept(PrivacyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<UpLoadAcceptResponse> buildUseCaseObservable(List<AgreePrivacyData> agreePrivacyData) {
        return dataSource.upLoadUserAccept(agreePrivacyData);
    }

}
