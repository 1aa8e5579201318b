/*
 * OkHttp interceptor for the OS server that adds common headers from ApiServer configuration, then
 * a "sign" header hashed with MessageDigest "SHA256" over the URL path, the compacted body, appId,
 * appKey and timestamp. The signature reads appId, appKey and timestamp back from the request
 * headers, so addCommonHeaders must run before signRequest. Unlike the open-API interceptor, it
 * also sets Content-Type and takes appVersion from "proVersion".
 */
package com.galdarix.uhome.upcloud.osserver;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.Utils;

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

public class OsInterceptor implements Interceptor {

    private final ApiServer apiServer;

    /**
     * Per-instance counter for sequenceId; it counts up to 999999 and then wraps to 0.
     */
    private int requestSn = 0;

    public OsInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(addCommonHeaders(chain.request())));
    }

    private Pair<String, Callable<String>> pair(String key, Callable<String> value) {
        return Pair.create(key, value);
    }

    private Request addCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headerNames = request.headers().names();
        // One timestamp string feeds both sequenceId and the timestamp header, so the two match.
        String timestamp = String.valueOf(System.currentTimeMillis());

        Observable.fromArray(
                pair("Content-Type", () -> apiServer.getConfig("contentType")),
                pair("appId", () -> apiServer.getConfig("appId")),
                pair("appVersion", () -> apiServer.getConfig("proVersion")),
                pair("accessToken", () -> apiServer.getConfig("accessToken")),
                pair("appKey", () -> apiServer.getConfig("appKey")),
                pair("clientId", () -> apiServer.getConfig("uuid")),
                pair("sequenceId", () -> generateNextSequenceId(timestamp)),
                pair("timestamp", () -> timestamp)
        )
                .filter(pair -> !headerNames.contains(pair.first))
                .forEach(pair -> {
                    String value = pair.second.call();
                    if (value != null) {
                        builder.addHeader(pair.first, value);
                    }
                });

        return builder.build();

    }

    private String generateNextSequenceId(String currentTimeMillis) {
        increaseRequestSn();
        return String.format(Locale.US, "%s%06d", currentTimeMillis, this.requestSn);
    }

    private void increaseRequestSn() {
        ++requestSn;
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {

        String originUrl = request.url().toString();
        String url = Uri.parse(originUrl).getPath();
        String bodyString =  Utils.getRequestBodyAsString(request);

        String result = getSign(url, TextUtils.isEmpty(bodyString) ? "" : bodyString,
                request.header("appId"), request.header("appKey"), request.header("timestamp"));

        return request.newBuilder().addHeader("sign", result).build();

    }

    private String getSign(String url, String params, String appId, String appKey, String timestamp) {

        try {
            // A full URL is reduced to its path; a bare path such as /a/b has no protocol, so new
            // URL throws, the error is logged, and url stays as it was.
            URL base = new URL(url);
            url = base.getPath();
        } catch (Exception e) {
            UpCloudLog.logger().error("url：" + url + ", e:" + e);
        }

        String originalDataBuilder = "";
        byte[] result = null;

        // Trims appKey and removes its double quotes before signing, so appKey must be non-null
        // here.
        appKey = appKey.trim().replaceAll("\"", "");

        if (params != null) {
            params = params.trim();
        }

        // Compacts the body the same way as the open-API signing, by stripping all spaces, tabs,
        // carriage returns and newlines.
        if (!TextUtils.isEmpty(params)) {
            params = params.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "");
            params = params.replaceAll("\n", "");
        }

        // A null appId or timestamp header enters the signed text as "null".
        originalDataBuilder += url + params + appId + appKey + timestamp;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            result = md.digest(originalDataBuilder.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Utils.binaryToHexString(result);
    }

}
