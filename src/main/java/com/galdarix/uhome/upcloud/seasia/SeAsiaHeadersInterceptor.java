/*
 * Fills in the client headers each SeAsia request needs, reading values from the ApiServer config
 * at request time. Headers already on the request are kept as they are; for the rest each value is
 * looked up lazily, and sequenceId joins the request timestamp with a per-instance counter shared
 * by all requests through this interceptor. Unlike the OS variant it also sends account token and
 * service model headers, trims appVersion and does no signing itself.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SeAsiaHeadersInterceptor implements Interceptor {

    private ApiServer server;
    private int sequence = 0;

    public SeAsiaHeadersInterceptor(ApiServer apiServer) {
        server = apiServer;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(addHeaders(chain.request()));
    }

    private Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headers = request.headers().names();
        // The same timestamp is used for the timestamp header and as the sequenceId prefix, and
        // SeAsiaSignInterceptor later reads it back for the sign.
        String timestamp = Long.toString(System.currentTimeMillis());
        // Only headers the request does not already carry are added
        Observable.fromArray(
                newHeaderPair("Content-Type", () -> server.getConfig("contentType")),
                newHeaderPair("appId", () -> server.getConfig("appId")),
                newHeaderPair("appVersion", () -> stripVersion(server.getConfig("appVersion"))),
                newHeaderPair("clientId", () -> server.getConfig("uuid")),
                newHeaderPair("accessToken", () -> server.getConfig("accessToken")),
                newHeaderPair("sequenceId", () -> appendSequence(timestamp)),
                newHeaderPair("accountToken", () -> server.getConfig("userCenterUserAccessToken")),
                newHeaderPair("serviceModel", () -> server.getConfig("serviceModel")),
                newHeaderPair("timestamp", () -> timestamp))
                .filter(v -> !headers.contains(v.first))
                .forEach(v -> builder.addHeader(v.first, v.second.call()));
        // forEach runs synchronously here, so build() sees every added header.
        return builder.build();
    }

    private Pair<String, Callable<String>> newHeaderPair(String key, Callable<String> callable) {
        return Pair.create(key, callable);
    }

    private String appendSequence(String timestamp) {
        incrementCounter();
        // Example: timestamp "123" and sequence 7 give "123000007".
        return String.format(Locale.US, "%s%06d", timestamp, sequence);
    }

    private void incrementCounter() {
        sequence++;
        // After 999999 the counter wraps, so the next id ends in 000000.
        if (sequence > 999999) {
            sequence = 0;
        }
    }

    // Keeps the part before the first underscore
    private static String stripVersion(String pkgVersion) {
        // Example: "5.3.0_beta" gives "5.3.0"; null, "", a value without '_' or one starting with
        // '_' come back unchanged.
        if (pkgVersion != null && pkgVersion.length() > 0) {
            int index = pkgVersion.indexOf('_');
            if (index > 0) {
                return pkgVersion.substring(0, index);
            }
        }
        return pkgVersion;
    }
}
