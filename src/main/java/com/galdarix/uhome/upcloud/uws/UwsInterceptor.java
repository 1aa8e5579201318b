/*
 * OkHttp interceptor that stamps each outgoing request with common headers and then a SHA-256
 * "sign" header. addCommonHeader takes values from the ApiServer config and adds only the headers
 * the request lacks, computing each value lazily through a Callable. signRequest then hashes the
 * encoded path, the whitespace-stripped body, appId, appKey and the timestamp header. The
 * requestSn counter feeds the sequenceId header across calls.
 */
package com.galdarix.uhome.upcloud.uws;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UwsInterceptor implements Interceptor {
    private final ApiServer apiServer;
    /**
     * Per-interceptor counter behind sequenceId; it runs from 1 to 999999 and then wraps to 0.
     */
    private int requestSn = 0;

    public UwsInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The common headers go on first because signRequest reads the timestamp header set here;
        // swapping the two calls would sign without it.
        request = addCommonHeader(request);
        request = signRequest(request);

        return chain.proceed(request);
    }


    private Pair<String, Callable<String>> pair(String first, Callable<String> second) {
        return Pair.create(first, second);
    }

    private Request addCommonHeader(Request old) {
        Request.Builder newBuilder = old.newBuilder();

        Set<String> oldHeaderNames = old.headers().names();

        long timestamp = System.currentTimeMillis();

        // The filter runs before forEach, so a Callable is called only for a header that is
        // missing; a request that already has a sequenceId leaves requestSn untouched.
        Observable.fromArray(
                 pair("Content-Type", () -> apiServer.getConfig("contentType"))
                ,pair("appId", () -> apiServer.getConfig("appId"))
                ,pair("appVersion", () -> apiServer.getConfig("appVersion"))
                ,pair("clientId", () -> apiServer.getConfig("uuid"))
                ,pair("sequenceId", () -> generateNextSequenceId(timestamp))
                ,pair("timestamp", () -> Long.toString(timestamp))
                ,pair("language", () -> apiServer.getConfig("language"))
                ,pair("timezone", () -> apiServer.getConfig("timeZone"))
                ,pair("accessToken", () -> apiServer.getConfig("accessToken"))
                ,pair("language", () -> apiServer.getConfig("language"))
                ,pair("timezone", () -> apiServer.getConfig("timeZone"))
        )
        .doOnError(Throwable::printStackTrace)
        .filter(pair -> !oldHeaderNames.contains(pair.first))
        .forEach(pair -> newBuilder.addHeader(pair.first, pair.second.call()));

        Request newRequest = newBuilder.build();

        return newRequest;
    }

    private String generateNextSequenceId(long timestamp) {
        increaseRequestSn();
        // The timestamp is followed by the counter zero-padded to six digits; for example,
        // 1234567890123 and 42 give 1234567890123000042.
        return String.format(Locale.US, "%s%06d", timestamp, requestSn);
    }

    private void increaseRequestSn() {
        requestSn++;
        // At 999999 the increment reaches 1000000 and resets to 0, which keeps the suffix at six
        // digits.
        if (requestSn > 999999)
            requestSn = 0;
    }

    private Request signRequest(Request old) throws IOException {
        String body = Utils.getRequestBodyAsString(old);

        if (body != null) {
            // Spaces, tabs, CR and LF are stripped, so the signed text does not depend on
            // formatting: {"a": 1} signs as {"a":1}.
            body = body.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        }
        else {
            body = "";
        }

        String timestamp = old.header("timestamp");

        // The sign source is path + body + appId + appKey + timestamp, joined with no separators.
        String signSrc = old.url().encodedPath() +
                body +
                apiServer.getConfig("appId") +
                apiServer.getConfig("appKey") +
                timestamp;

        String newSign = sha256(signSrc);

        Request newSignRequest = old.newBuilder()
                .addHeader("sign", newSign)
                .build();

        return newSignRequest;
    }


    // 生成单个字符串的哈希值
    private String sha256(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("sha-256");
            byte[] bytes = messageDigest.digest(str.getBytes("utf-8"));
            // b & 0xFF maps a signed byte to 0..255, and single-digit values get a leading zero,
            // so -1 gives ff and 10 gives 0a, for 64 lowercase hex characters.
            for (byte b : bytes) {
                // 必须进行转换处理
                String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(hexString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stringBuffer.toString();
    }

}
