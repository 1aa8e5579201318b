/*
 * Replaces a placeholder Authorization header with a bearer token taken from the ApiServer config.
 * The header's value names the token type. Requests without the header, or with a value other than
 * the three known types, go through unchanged.
 */
package com.galdarix.uhome.upcloud.usercenter;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterAuthInterceptor implements Interceptor {

    private ApiServer apiServer;

    public UserCenterAuthInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = attachAuthorization(chain.request());
        return chain.proceed(request);
    }

    private Request attachAuthorization(Request request) {
        // When several Authorization headers are present, OkHttp's get returns the last one.
        final String authorizationType = request.headers().get(UserCenter.AUTHORIZATION);
        if (authorizationType == null) {
            // 不携带 Authorization 则不必携带 Token
            return request;
        }
        final String tokenConfigKey;
        switch (authorizationType) {
            case UserCenter.APP_ACCESS_TOKEN:
                tokenConfigKey = "userCenterAppAccessToken";
                break;
            case UserCenter.USER_ACCESS_TOKEN:
                tokenConfigKey = "userCenterUserAccessToken";
                break;
            case UserCenter.USER_REFRESH_TOKEN:
                tokenConfigKey = "userCenterUserRefreshToken";
                break;
            default:
                // 其他 type 不处理
                return request;
        }
        // removeHeader drops every Authorization value first, so the placeholder is not sent next
        // to the token. For example, USER_ACCESS_TOKEN becomes Bearer followed by the
        // userCenterUserAccessToken config value.
        request = request.newBuilder()
                .removeHeader(UserCenter.AUTHORIZATION)
                .addHeader(UserCenter.AUTHORIZATION, "Bearer " + apiServer.getConfig(tokenConfigKey))
                .build();
        return request;
    }
}
