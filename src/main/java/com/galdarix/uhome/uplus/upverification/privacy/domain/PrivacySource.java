/*
 * Abstracts where consent records are sent, so the use case depends on this interface, not the
 * Retrofit repository.
 */
package com.galdarix.uhome.uplus.upverification.privacy.domain;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacySetRequest;

import io.reactivex.Observable;

import java.util.List;

public interface PrivacySource {
    Observable<CommonResponse> setPrivacyStatus(List<PrivacySetRequest> requestList);
}
