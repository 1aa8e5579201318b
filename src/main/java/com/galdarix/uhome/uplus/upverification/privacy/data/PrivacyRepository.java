/*
 * Sends privacy-consent records by forwarding each request list to a Retrofit API built in the
 * constructor. The base URL is chosen only once, when the repository is constructed, from the
 * app's server environment. A repository therefore keeps the host it started with, even if the
 * environment changes later.
 */
package com.galdarix.uhome.uplus.upverification.privacy.data;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacySetRequest;
import com.galdarix.uhome.uplus.upverification.privacy.domain.PrivacySource;

import io.reactivex.Observable;

import java.util.List;

public class PrivacyRepository implements PrivacySource {

    private PrivacyApi privacyApi;

    public PrivacyRepository() {
        privacyApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, getBaseUrl(), PrivacyApi.class);
    }

    private String getBaseUrl() {
        ServerEnv serverEnv = AppUtils.getServerEnv();
        // The EV_YS environment gets its own host, and every other environment falls to the
        // default host.
        switch (serverEnv) {
            case EV_YS:
                return PrivacyApi.BASE_URL_YS;
            default:
                return PrivacyApi.BASE_URL;
        }
    }

    @Override
    public Observable<CommonResponse> setPrivacyStatus(List<PrivacySetRequest> requestList) {
        return privacyApi.setPrivacyStatus(requestList);
    }
}
