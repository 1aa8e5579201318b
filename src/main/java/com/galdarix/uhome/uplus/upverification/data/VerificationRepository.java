/*
 * Sends the one-key login request to the gateway. It picks the host from the app's server
 * environment and builds the Retrofit API through UpCloud on each call.
 */
package com.galdarix.uhome.uplus.upverification.data;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationApi;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationRequest;
import com.galdarix.uhome.uplus.upverification.data.net.VerificationResponse;
import com.galdarix.uhome.uplus.upverification.domain.VerificationDataSource;

import io.reactivex.Observable;

/**
 * Verification请求数据
 */

public class VerificationRepository implements VerificationDataSource {
    /**
     * Only EV_YS selects the acceptance host; every other environment uses BASE_URL.
     */
    private String getBaseUrl() {
        ServerEnv serverEnv = AppUtils.getServerEnv();
        switch (serverEnv) {
            case EV_YS:
                return VerificationApi.BASE_URL_YS;
            default:
                return VerificationApi.BASE_URL;
        }
    }

    @Override
    public Observable<VerificationResponse> verification(VerificationRequest request) {
        // A new Retrofit API is requested per call, and nothing is sent until the returned
        // Observable is subscribed.
        return UpCloud.getInstance()
                .createRetrofitApi(UplusWebServer.class, getBaseUrl(), VerificationApi.class)
                .verification(request);
    }
}
