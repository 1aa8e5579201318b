/*
 * Signs each outgoing message-server request. intercept first fills in standard headers that the
 * request lacks, then adds a sign header holding a SHA-256 hex digest of path, body, appId, appKey
 * and timestamp. For URLs containing v2 it also re-posts the body Base64-encoded. Header filling
 * must run before signing, because computeSign reads appId, appKey and timestamp back from those
 * headers. sequenceNumber is shared by all requests through one instance, and each generated
 * sequenceId advances it.
 */
package com.galdarix.uhome.upcloud.ums;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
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
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UmsSignInterceptor implements Interceptor {

    private final ApiServer apiServer;
    /**
     * Holds the last counter suffix used in sequenceId; it ranges over 0 to 999999, the first id
     * uses 1, and 999999 wraps to 0.
     */
    private int sequenceNumber = 0;

    public UmsSignInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        request = signRequest(request);

        // 使用v2的ums接口 请求体需要post json字符串且base64编码  UpCloudUtils.readRequestBody(request) 会读取请求json 并先base64后post  所以在这里process
        if (request.url().toString().indexOf("v2") != -1) {
            // Runs after signRequest, which already hashed the Base64 form of the body, so the
            // body that is sent matches the one that was signed.
            request = wrapBodyAsPost(request);
        }

        return chain.proceed(request);
    }

    private Pair<String, Callable<String>> headerPair(String headerName, Callable<String> valueMaker) {
        return Pair.create(headerName, valueMaker);
    }

    private Request addCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headerNames = request.headers().names();
        // One timestamp is captured per request, so the timestamp header and the sequenceId prefix
        // carry the same millisecond value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Each value is a Callable, so a value is produced and the sequence advances only for
        // headers missing from the original request. fromArray emits synchronously here, so all
        // headers are added before build() runs.
        Observable.fromArray(
                headerPair("Content-Type", () -> apiServer.getConfig("contentType")),
                headerPair("appId", () -> apiServer.getConfig("appId")),
                headerPair("appVersion", () -> apiServer.getConfig("proVersion")),
                headerPair("appKey", () -> apiServer.getConfig("appKey")),
                headerPair("clientId", () -> apiServer.getConfig("uuid")),
                headerPair("accessToken", () -> apiServer.getConfig("accessToken")),
                headerPair("sequenceId", () -> buildSequenceId(timestamp)),
                headerPair("timestamp", () -> timestamp),
                headerPair("timezone", () -> getTimeZoneId()),
                headerPair("language", () -> apiServer.getConfig("language"))
        )
                .filter(pair -> !headerNames.contains(pair.first))
                .forEach(pair -> {
                    String value = pair.second.call();
                    // A null config value leaves the header out rather than adding it.
                    if (value != null) {
                        builder.addHeader(pair.first, value);
                    }
                });
        return builder.build();
    }

    private String getTimeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getID();
        // In the tz database, Etc/GMT-8 means UTC+8 because its sign is inverted, so a default
        // zone named GMT+8 is sent under that ID; every other ID passes through unchanged.
        return "GMT+8".equals(timeZoneId) ? "Etc/GMT-8" : timeZoneId;
    }

    private String buildSequenceId(String timestamp) {
        incrementSequence();
        // Appends the counter as six zero-padded digits after the timestamp: timestamp 1000 with
        // counter 42 gives 1000000042.
        return String.format(Locale.US, "%s%06d", timestamp, sequenceNumber);
    }

    private void incrementSequence() {
        sequenceNumber++;
        if (sequenceNumber > 999999) {
            sequenceNumber = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        Uri uri = Uri.parse(request.url().toString());
        String url = uri.getPath();
        String bodyAsString = UpCloudUtils.readRequestBody(request);
        // An empty or absent body is signed as the empty string.
        if (TextUtils.isEmpty(bodyAsString)) {
            bodyAsString = "";
        } else {
            // 使用v2的ums接口 请求体需要post json字符串且base64编码
            if (request.url().toString().indexOf("v2") != -1) {
                bodyAsString = base64Encode(bodyAsString);
            }
        }
        // appId, appKey and timestamp are read from the request headers, either those just added
        // or ones the caller set itself.
        String sign = computeSign(url, bodyAsString,
                request.header("appId"),
                request.header("appKey"),
                request.header("timestamp"));

        request = request.newBuilder()
                .addHeader("sign", sign)
                .build();
        return request;

    }

    /**
     * get the sign with the params
     *
     * @param url       the url of the request
     * @param body      the body of the request
     * @param appId     the appId of the request
     * @param appKey    the appKey of the request
     * @param timestamp the timestamp of the request
     * @return hex SHA-256 of the path, body, appId, appKey and timestamp
     */
    private String computeSign(String url, String body, String appId, String appKey, String timestamp) {
        // signRequest passes only a path with no scheme, which new URL rejects; the catch then
        // logs the error and keeps url unchanged as the path.
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (Exception e) {
            UpCloudLog.logger().error("url：" + url + ", e:" + e);
        }
        // Surrounding whitespace and every double quote are removed from appKey, so "abc" in
        // quotes is hashed as abc.
        String trimmedAppKey = appKey.trim().replaceAll("\"", "");
        String trimmedBody = body == null ? null : body.trim();
        // Spaces, tabs and line breaks are removed anywhere in the body, so {"a": 1} is hashed as
        // {"a":1}.
        if (!TextUtils.isEmpty(trimmedBody)) {
            trimmedBody = trimmedBody.replaceAll(" ", "");
            trimmedBody = trimmedBody.replaceAll("\t", "");
            trimmedBody = trimmedBody.replaceAll("\r", "");
            trimmedBody = trimmedBody.replaceAll("\n", "");
        }
        StringBuffer sb = new StringBuffer();
        // The signed text joins path, body, appId, appKey and timestamp with no separators.
        sb.append(path).append(trimmedBody).append(appId).append(trimmedAppKey).append(timestamp);
        MessageDigest digest = null;
        byte[] result = null;
        try {
            digest = MessageDigest.getInstance("SHA256");
            result = digest.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UpCloudUtils.toHexString(result);
    }

    private String base64Encode(String text) {
        // NO_WRAP keeps the Base64 output on a single line, so no line breaks enter the body or
        // the hash.
        return new String(Base64.encode(text.getBytes(), Base64.NO_WRAP));
    }

    // v2 接口的请求体以 base64 编码后重新 post
    private Request wrapBodyAsPost(Request request) throws IOException {
        // Reads the body again, replaces it with its Base64 form under a JSON media type, and
        // post() makes the request a POST whatever its original method was.
        String bodyAsString = UpCloudUtils.readRequestBody(request);
        bodyAsString = base64Encode(bodyAsString);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, bodyAsString);
        return request.newBuilder().post(body).build();
    }

}
