/*
 * OkHttp interceptor that adds the open-API common headers from ApiServer configuration and then a
 * "sign" header hashed with Utils.md5. Headers must be added first because the signature reads the
 * request's "timestamp" header. Each generated sequenceId joins that timestamp with a six-digit
 * counter kept in the instance.
 */
package com.galdarix.uhome.upcloud.openapi;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OpenApiInterceptor implements Interceptor {


    private final ApiServer apiServer;
    /**
     * Counter shared by every request through this instance; it counts up to 999999 and then wraps
     * to 0.
     */
    private int requestSn = 0;

    public OpenApiInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        return chain.proceed(signRequest(addCommonHeader(chain.request())));
    }

    private Request addCommonHeader(Request request) {

        Request.Builder builder = request.newBuilder();

        // Headers already on the request are kept, so a caller can override any default. The
        // counter advances only when a sequenceId is actually generated, because the filter runs
        // before the value is computed.
        Set<String> headerNames = request.headers().names();

        // A single clock read feeds both sequenceId and timestamp so the two always agree.
        long currentTimeMillis = System.currentTimeMillis();

        Observable.fromArray(
                pair("accessToken", () -> apiServer.getConfig("accessToken")),
                pair("appId", () -> apiServer.getConfig("appId")),
                pair("appVersion", () -> apiServer.getConfig("appVersion")),
                pair("appKey", () -> apiServer.getConfig("appKey")),
                pair("clientId", () -> apiServer.getConfig("uuid")),
                pair("sequenceId", () -> generateNextSequenceId(currentTimeMillis)),
                pair("timestamp", () -> Long.toString(currentTimeMillis)),
                pair("language", () -> apiServer.getConfig("language")),
                pair("timezone", () -> apiServer.getConfig("timeZone"))
        )
                .filter(pair -> !headerNames.contains(pair.first))
                .forEach(pair -> {
                    String value = pair.second.call();
                    // Null configuration values are skipped rather than sent as headers.
                    if (value != null) {
                        builder.addHeader(pair.first, value);
                    }
                });

        return builder.build();
    }

    private Pair<String, Callable<String>> pair(String key, Callable<String> value) {
        return Pair.create(key, value);
    }

    public String generateNextSequenceId(long currentTimeMillis) {
        increaseRequestSn();

        // For example, time 1234567890123 with counter 42 gives "1234567890123000042".
        return String.format(Locale.US, "%s%06d", currentTimeMillis, this.requestSn);
    }

    private void increaseRequestSn() {
        ++requestSn;
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        String bodyString = Utils.getRequestBodyAsString(request);
        if (bodyString != null) {
            // Every space, tab, carriage return and newline is stripped, including those inside
            // JSON strings, so the signature covers the compacted body; a request without a body
            // signs "".
            bodyString = bodyString.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "");
            bodyString = bodyString.replaceAll("\n", "");
        } else {
            bodyString = "";
        }
        // Config values are joined as returned, so a null value appears as the text "null".
        String originalDataBuilder = bodyString + apiServer.getConfig("appId") + apiServer.getConfig("appKey") + request.header("timestamp");
        String result = Utils.md5(originalDataBuilder);
        return request.newBuilder().addHeader("sign", result).build();
    }



}
