/*
 * Stamps each outgoing request with client headers and then a SHA-256 sign header. intercept first
 * fills in missing headers from the server config, then signRequest reads appId, appKey and
 * timestamp back from that rebuilt request, so the sign covers the timestamp actually sent. The
 * sequence counter belongs to the interceptor instance and is shared by every request through it.
 */
package com.galdarix.uhome.upcloud.osserver;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    private final ApiServer server;
    /**
     * Last sequence number issued; it runs 1 to 999999 and then restarts at 0.
     */
    private int sequence = 0;

    public SignInterceptor(ApiServer server) {
        this.server = server;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Order matters: signing reads headers that addHeaders may have just set.
        return chain.proceed(signRequest(addHeaders(chain.request())));
    }

    private Pair<String, Callable<String>> newHeaderPair(String name, Callable<String> valueCallable) {
        return Pair.create(name, valueCallable);
    }

    private Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headers = request.headers().names();
        // One timestamp feeds both the timestamp header and the sequenceId prefix.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Only headers the request does not already carry are added
        Observable.fromArray(newHeaderPair("Content-Type", () -> server.getConfig("contentType")),
                newHeaderPair("appId", () -> server.getConfig("appId")),
                newHeaderPair("appVersion", () -> server.getConfig("proVersion")),
                newHeaderPair("accessToken", () -> server.getConfig("accessToken")),
                newHeaderPair("appKey", () -> server.getConfig("appKey")),
                newHeaderPair("clientId", () -> server.getConfig("uuid")),
                newHeaderPair("sequenceId", () -> appendSequence(timestamp)),
                newHeaderPair("timestamp", () -> timestamp))
                .filter(v -> !headers.contains(v.first))
                .forEach(v -> {
                    // Values are computed lazily, so a config lookup or a counter bump happens
                    // only for headers actually added; a null value leaves the header out.
                    String value = v.second.call();
                    if (value != null) {
                        builder.addHeader(v.first, value);
                    }
                });
        // fromArray with no scheduler runs forEach synchronously, so every header is on the
        // builder before build().
        return builder.build();
    }

    private String appendSequence(String timestamp) {
        incrementCounter();
        // Example: timestamp "123" and sequence 42 give "123000042"; %06d zero-pads to six digits.
        return String.format(Locale.US, "%s%06d", timestamp, sequence);
    }

    private void incrementCounter() {
        sequence++;
        if (sequence > 999999) {
            sequence = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        // Only the path is signed; scheme, host and query string are dropped.
        String url = Uri.parse(request.url().toString()).getPath();
        String params = UpCloudUtils.readRequestBody(request);
        params = TextUtils.isEmpty(params) ? "" : params;
        String appId = request.header("appId");
        String appKey = request.header("appKey");
        String timestamp = request.header("timestamp");
        String sign = computeSign(url, params, appId, appKey, timestamp);
        return request.newBuilder().addHeader("sign", sign).build();
    }

    // Sign is the hex SHA-256 of path + whitespace-free body + appId + appKey + timestamp
    private String computeSign(String url, String params, String appId, String appKey, String timeStamp) {
        try {
            // A path-only value fails to parse here; the error is logged and url keeps its value.
            URL parsedUrl = new URL(url);
            url = parsedUrl.getPath();
        } catch (Exception exc) {
            UpCloudLog.logger().error("url：" + url + ", e:" + exc);
        }

        appKey = appKey.trim().replaceAll("\"", "");

        String originalInput;
        if (params != null) {
            params = params.trim();
        }
        if (!TextUtils.isEmpty(params)) {
            // Spaces, tabs, CR and LF are removed everywhere, including inside JSON string values,
            // so the sign matches only a body normalized the same way.
            params = params.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        }

        StringBuffer signSB = new StringBuffer("");
        signSB.append(url);
        signSB.append(params);
        signSB.append(appId);
        signSB.append(appKey);
        signSB.append(timeStamp);

        // Example: path /a, body { "k": 1 }, appId A, appKey "K" with quotes and timestamp 123
        // give the input /a{"k":1}AK123.
        originalInput = signSB.toString();
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            digest = messageDigest.digest(originalInput.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UpCloudUtils.toHexString(digest);
    }
}
