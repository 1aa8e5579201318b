/*
 * Defines the data contract the use cases depend on: each call returns an Observable of the server
 * reply. PrivacyRepository implements it over PrivacyApi, so the use cases never touch Retrofit
 * directly.
 */
package com.galdarix.uhome.upprivacy.privacy.domain;

import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.data.net.UpLoadAcceptResponse;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import io.reactivex.Observable;

import java.util.List;

public interface PrivacyDataSource {

    /**
     * 上传用户协议
     * @param agreePrivacyData 协议列表
     * @return Observable<UpLoadAcceptResponse>
     */
    Observable<UpLoadAcceptResponse> upLoadUserAccept(List<AgreePrivacyData> agreePrivacyData);


    /**
     * 查询最新隐私
     */
    Observable<GetNewestPrivacyResponse> getNewPrivacy(GetNewestPrivacyRequest getNewestPrivacyRequest);

}
