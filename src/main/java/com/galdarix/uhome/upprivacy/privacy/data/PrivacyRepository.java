/*
 * Implements PrivacyDataSource over a Retrofit PrivacyApi that the constructor creates once
 * through UpCloud, using a base URL picked from the current server environment. Both data methods
 * forward straight to that API and return its Observables unchanged.
 */
package com.galdarix.uhome.upprivacy.privacy.data;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.data.net.UpLoadAcceptResponse;
import com.galdarix.uhome.upprivacy.privacy.domain.PrivacyDataSource;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import io.reactivex.Observable;

import java.util.List;

public class PrivacyRepository implements PrivacyDataSource {

    private PrivacyApi privacyApi;

    /**
     * The base URL is resolved only here, so a later change of server environment does not affect
     * an existing repository.
     */
    public PrivacyRepository() {
        privacyApi = UpCloud.getInstance()
                .createRetrofitApi(UplusAppServer.class, getBaseUrl(), PrivacyApi.class);
    }

    private String getBaseUrl() {
        String baseUrl = PrivacyApi.PRIVACY_BASE_URL;
        // Only EV_YS switches to PRIVACY_BASE_URL_YS; every other environment keeps
        // PRIVACY_BASE_URL.
        switch (AppUtils.getServerEnv()) {
            case EV_YS:
                baseUrl = PrivacyApi.PRIVACY_BASE_URL_YS;
                break;
            default:
                break;
        }
        return baseUrl;
    }


    @Override
    public Observable<UpLoadAcceptResponse> upLoadUserAccept(List<AgreePrivacyData> body) {
        return privacyApi.upLoadUserAccept(body);
    }

    @Override
    public Observable<GetNewestPrivacyResponse> getNewPrivacy(GetNewestPrivacyRequest request) {
        // Unpacks the request into three query parameters in clientId, appId, userId order; a null
        // request throws NullPointerException before any Observable exists.
        return privacyApi.getNewestPrivacy(request.getClientId(), request.getAppId(), request.getUserId());
    }
}
