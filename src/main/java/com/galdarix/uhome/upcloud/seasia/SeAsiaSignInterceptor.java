/*
 * Appends a sign header to each request by hashing the URL path with its query, the
 * whitespace-stripped body, the configured appId and appKey, and the request's timestamp header.
 * It relies on that header already being present, as set by SeAsiaHeadersInterceptor.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SeAsiaSignInterceptor implements Interceptor {

    private ApiServer server;

    public SeAsiaSignInterceptor(ApiServer apiServer) {
        server = apiServer;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }

    // Sign is computed over path + whitespace-free body + appId + appKey + timestamp
    private Request signRequest(Request request) throws IOException {
        String url = request.url().url().toString();
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll("^(http://|https://)[^/]*", "");
        }
        String params = UpCloudUtils.readRequestBody(request);
        if (params != null) {
            params = params.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        } else {
            params = "";
        }
        String appId = server.getConfig("appId");
        String appKey = server.getConfig("appKey");
        String timestamp = request.header("timestamp");
        StringBuilder declBuilder = new StringBuilder();
        // StringBuilder appends a null value as the text "null", so a missing appId, appKey or
        // timestamp still yields a sign over that text.
        declBuilder.append(url).append(params).append(appId).append(appKey).append(timestamp);
        String sign = UpCloudUtils.sha256Hex(declBuilder.toString());
        return request.newBuilder().addHeader("sign", sign).build();
    }
}
