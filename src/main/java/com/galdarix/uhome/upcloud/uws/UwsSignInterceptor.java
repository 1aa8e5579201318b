/*
 * Signs each uws request in two steps. addCommonHeaders fills in standard headers that the request
 * lacks. signRequest then adds a sign header holding the hex SHA-256 of the encoded path, the
 * whitespace-stripped body, the configured appId and appKey, and the timestamp header. The steps
 * must stay in this order, since the sign reads the timestamp that the first step supplies. Unlike
 * the message-server variant, appId and appKey come from config, not headers, and the body is
 * never Base64-encoded.
 */
package com.galdarix.uhome.upcloud.uws;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UwsSignInterceptor implements Interceptor {

    private final ApiServer apiServer;
    /**
     * The counter is shared by all requests through this instance; each generated sequenceId
     * advances it, and it wraps from 999999 to 0.
     */
    private int sequenceNumber = 0;

    public UwsSignInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        request = signRequest(request);
        return chain.proceed(request);
    }

    private Pair<String, Callable<String>> headerPair(String headerName, Callable<String> valueMaker) {
        return Pair.create(headerName, valueMaker);
    }

    private Request addCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headerNames = request.headers().names();
        // One millisecond value feeds both the timestamp header and the sequenceId prefix.
        long timestamp = System.currentTimeMillis();
        // Only headers absent from the original request are added, and their Callables run only
        // then, so a value the caller already set is never overwritten.
        Observable.fromArray(
                headerPair("Content-Type", () -> apiServer.getConfig("contentType")),
                headerPair("appId", () -> apiServer.getConfig("appId")),
                headerPair("appVersion", () -> apiServer.getConfig("appVersion")),
                headerPair("clientId", () -> apiServer.getConfig("uuid")),
                headerPair("sequenceId", () -> buildSequenceId(timestamp)),
                headerPair("timestamp", () -> Long.toString(timestamp)),
                headerPair("language", () -> apiServer.getConfig("language")),
                headerPair("timezone", () -> apiServer.getConfig("timeZone")),
                headerPair("accessToken", () -> apiServer.getConfig("accessToken")),
                headerPair("language", () -> apiServer.getConfig("language")),
                headerPair("timezone", () -> apiServer.getConfig("timeZone"))
        )
                .doOnError(Throwable -> Throwable.printStackTrace())
                .filter(pair -> !headerNames.contains(pair.first))
                .forEach(pair -> builder.addHeader(pair.first, pair.second.call()));
        return builder.build();
    }

    private String buildSequenceId(long timestamp) {
        incrementSequence();
        // The long timestamp is printed in decimal, followed by six padded counter digits: 1000
        // and 7 give 1000000007.
        return String.format(Locale.US, "%s%06d", timestamp, sequenceNumber);
    }

    private void incrementSequence() {
        sequenceNumber++;
        if (sequenceNumber > 999999) {
            sequenceNumber = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        String bodyAsString = UpCloudUtils.readRequestBody(request);
        // Spaces, tabs, CR and LF are removed anywhere in the body, not just at its ends, and a
        // null body is signed as empty.
        if (bodyAsString != null) {
            bodyAsString = bodyAsString.replaceAll(" ", "");
            bodyAsString = bodyAsString.replaceAll("\t", "");
            bodyAsString = bodyAsString.replaceAll("\r", "");
            bodyAsString = bodyAsString.replaceAll("\n", "");
        } else {
            bodyAsString = "";
        }

        String timestamp = request.header("timestamp");
        // encodedPath keeps percent-escapes as they are sent, so the path is hashed in its
        // on-the-wire form.
        String sign = sha256Hex(request.url().encodedPath() + bodyAsString + apiServer.getConfig("appId") + apiServer.getConfig("appKey") + timestamp);

        request = request.newBuilder()
                .addHeader("sign", sign)
                .build();
        return request;
    }

    private String sha256Hex(String text) {
        MessageDigest digest = null;
        byte[] result = null;
        StringBuffer buff = new StringBuffer();
        try {
            digest = MessageDigest.getInstance("sha-256");
            result = digest.digest(text.getBytes("utf-8"));

            // b & 0xFF turns each signed byte into 0 to 255, and single digits get a leading zero,
            // so -1 becomes ff and 10 becomes 0a, giving two characters per byte.
            for (byte b : result) {
                String item = Integer.toHexString(b & 0xFF);
                if (item.length() == 1) {
                    buff.append("0");
                }
                buff.append(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buff.toString();
    }
}
