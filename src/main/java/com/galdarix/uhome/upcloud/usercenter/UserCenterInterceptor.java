/*
 * Replaces placeholder Authorization header values with bearer tokens from ApiServer config before
 * the request proceeds. The values APP_ACCESS_TOKEN, USER_ACCESS_TOKEN and USER_REFRESH_TOKEN each
 * map to one config key, and any other value, or no header at all, leaves the request unchanged.
 */
package com.galdarix.uhome.upcloud.usercenter;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterInterceptor implements Interceptor {
    private ApiServer apiServer;

    public UserCenterInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = fillAuthToken(request);
        return chain.proceed(request);
    }

    /**
     * 填充AuthToken
     */
    private Request fillAuthToken(Request request) {
        final String TOKEN_NAME = "Authorization";
        final String PLACEHOLDER_APP_ACCESS_TOKEN = "APP_ACCESS_TOKEN";
        final String PLACEHOLDER_USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN";
        final String PLACEHOLDER_USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";
        Headers headers = request.headers();
        String placeholder = headers.get(TOKEN_NAME);
        if (placeholder == null) {
            return request;
        }
        String key = null;
        // Example: Authorization "USER_ACCESS_TOKEN" becomes "Bearer " plus the
        // userCenterUserAccessToken config value.
        switch (placeholder) {
            case PLACEHOLDER_APP_ACCESS_TOKEN:
                key = "userCenterAppAccessToken";
                break;
            case PLACEHOLDER_USER_ACCESS_TOKEN:
                key = "userCenterUserAccessToken";
                break;
            case PLACEHOLDER_USER_REFRESH_TOKEN:
                key = "userCenterUserRefreshToken";
                break;
            default:
                return request;
        }
        // The header is removed before it is added again, so the placeholder is not sent next to
        // the token; a null config value would produce "Bearer null".
        request = request.newBuilder().removeHeader(TOKEN_NAME).addHeader(TOKEN_NAME, "Bearer " + apiServer.getConfig(key)).build();
        return request;
    }
}
