/*
 * OkHttp interceptor that completes and signs each request to the open API. addMissingHeaders adds
 * the config-backed and generated headers the request lacks, sharing one millisecond timestamp
 * between timestamp and sequenceId, and signRequest then appends an MD5 sign computed from the
 * compacted body, appId, appKey and the timestamp header. The per-instance sequence counter is
 * shared by all requests passing through this interceptor.
 */
package com.galdarix.uhome.upcloud.openapi;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderSignInterceptor implements Interceptor {

    private final ApiServer apiServer;
    /**
     * Counter for sequenceId; advanced before each use and wrapped back to 0 after 999999.
     */
    private int sequence = 0;

    public HeaderSignInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request headerRequest = addMissingHeaders(originalRequest);

        // Signing must follow header completion because the sign reads the timestamp header, which
        // may only just have been added.
        return chain.proceed(signRequest(headerRequest));
    }

    private Request addMissingHeaders(Request origin) {
        Request.Builder builder = origin.newBuilder();
        Set<String> existingNames = origin.headers().names();
        long timestamp = System.currentTimeMillis();

        // Suppliers are only called for names the request does not already have, and a null config
        // value skips that header, so headers set by the caller are kept as they are.
        Observable.fromArray(
                newHeaderPair("accessToken", () -> apiServer.getConfig("accessToken")),
                newHeaderPair("appId", () -> apiServer.getConfig("appId")),
                newHeaderPair("appVersion", () -> apiServer.getConfig("appVersion")),
                newHeaderPair("appKey", () -> apiServer.getConfig("appKey")),
                newHeaderPair("clientId", () -> apiServer.getConfig("uuid")),
                newHeaderPair("sequenceId", () -> nextSequenceId(timestamp)),
                newHeaderPair("timestamp", () -> Long.toString(timestamp)),
                newHeaderPair("language", () -> apiServer.getConfig("language")),
                newHeaderPair("timezone", () -> apiServer.getConfig("timeZone"))
        )
                .filter(pair -> !existingNames.contains(pair.first))
                .forEach(pair -> {
                    String value = pair.second.call();
                    if (value != null) {
                        builder.addHeader(pair.first, value);
                    }
                });

        return builder.build();
    }

    private Pair<String, Callable<String>> newHeaderPair(String name, Callable<String> supplier) {
        return Pair.create(name, supplier);
    }

    /**
     * Appends the counter, zero-padded to six digits, to the millisecond timestamp: timestamp 123
     * with counter 42 gives "123000042".
     */
    public String nextSequenceId(long timestamp) {
        incrementSequence();

        return String.format(Locale.US, "%s%06d", timestamp, sequence);
    }

    private void incrementSequence() {
        if (++sequence > 999999) {
            sequence = 0;
        }
    }

    private Request signRequest(Request originRequest) throws IOException {
        String requestBodyStr = UpCloudUtils.readRequestBody(originRequest);
        if (requestBodyStr != null) {
            requestBodyStr = requestBodyStr.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        } else {
            requestBodyStr = "";
        }
        String appId = apiServer.getConfig("appId");
        String appKey = apiServer.getConfig("appKey");

        // Unlike the dynamic-sign path, the url and a salt are not part of rawData; appId and
        // appKey come from this server's config.
        String rawData = requestBodyStr + appId + appKey + originRequest.header("timestamp");

        return originRequest.newBuilder()
                .addHeader("sign", UpCloudUtils.md5Hex(rawData))
                .build();
    }
}
