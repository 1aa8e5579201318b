/*
 * OkHttp interceptor that builds the app server headers from the ApiServer config, the registered
 * client id and a per-request timestamp and sequence id, then proceeds with the rebuilt request.
 * Values come from ApiServer.getConfig, so a per-server value overrides the shared default.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudConstants;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app server headers the request does not carry yet; AppServerSignInterceptor signs with
 * the timestamp added here.
 */
public class AppServerHeadersInterceptor implements Interceptor {

    private final ApiServer apiServer;

    public AppServerHeadersInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addHeaders(chain.request()));
    }

    private Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> existHeaders = request.headers().names();
        String timestamp;
        // The formatter is a shared constant, so each request formats under its lock to keep
        // concurrent calls from using it at once.
        synchronized (UpCloudConstants.TIMESTAMP_FORMAT) {
            timestamp = UpCloudConstants.TIMESTAMP_FORMAT.format(new Date());
        }
        // fromArray emits synchronously, so every header is added before build() below; value
        // suppliers run only for headers that pass the filter, so the value of a header the
        // request already has is never computed, and the sequence id is derived from the same
        // timestamp that is sent.
        Observable.fromArray(
                pair(UpCloudConstants.HEADER_CONTENT_TYPE, () -> apiServer.getConfig("contentType")),
                pair(UpCloudConstants.HEADER_APP_ID, () -> apiServer.getConfig("appId")),
                pair(UpCloudConstants.HEADER_APP_VERSION, () -> apiServer.getConfig("appVersion")),
                pair(UpCloudConstants.HEADER_CLIENT_ID, ApiServer::getClientId),
                pair(UpCloudConstants.HEADER_ACCESS_TOKEN, () -> apiServer.getConfig("accessToken")),
                pair(UpCloudConstants.HEADER_SEQUENCE_ID, () -> UpCloudUtils.nextSequenceId(timestamp)),
                pair(UpCloudConstants.HEADER_TIMESTAMP, () -> timestamp))
                .filter(p -> !existHeaders.contains(p.first))
                .forEach(p -> {
                    String value = p.second.call();
                    // A config key with no value, such as an access token not yet set, leaves that
                    // header out instead of sending an empty one.
                    if (value != null) {
                        builder.addHeader(p.first, value);
                    }
                });
        return builder.build();
    }

    private Pair<String, Callable<String>> pair(String header, Callable<String> value) {
        return Pair.create(header, value);
    }
}
