/*
 * Prepares each outgoing OkHttp request for the UMS server in three steps before passing it down
 * the chain: it adds common headers from ApiServer config, adds a SHA-256 "sign" header, and, when
 * the URL contains "v2", replaces the body with its Base64 text. The order matters, because
 * signing reads the appId, appKey and timestamp headers that the first step supplies unless the
 * request already had them. The requestSn counter lives on the instance, so every request through
 * this interceptor shares it.
 */
package com.galdarix.uhome.upcloud.ums;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UmsInterceptor implements Interceptor {
    /**
     * Suffix for the sequenceId header; it rises by one per generated id and wraps from 999999
     * back to 0.
     */
    private int requestSn = 0;
    private final ApiServer apiServer;

    public UmsInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = addCommonHeaders(chain.request());
        // Signing runs before base64Body and encodes the original body itself for v2 URLs, so the
        // signature covers the same Base64 text that is later sent.
        request = signRequest(request);

        //只针对V2协议的请求进行base64的加密动作
        if (request.url().toString().indexOf("v2") != -1) {
            request = base64Body(request);
        }
        return chain.proceed(request);
    }

    private Pair<String, Callable<String>> pair(String key, Callable<String> headerable) {
        return Pair.create(key, headerable);
    }

    private Request addCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> headerNames = request.headers().names();
        // Read once, so the timestamp header and the sequenceId prefix carry the same value.
        final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

        List<Pair<String, Callable<String>>> pairs = new ArrayList<>();
        // Values are Callables so that each is computed only for headers the request lacks; a
        // caller-set sequenceId therefore does not advance requestSn.
        pairs.add(pair("Content-Type", () -> apiServer.getConfig("contentType")));
        pairs.add(pair("appId", () -> apiServer.getConfig("appId")));
        pairs.add(pair("appVersion", () -> apiServer.getConfig("proVersion")));
        pairs.add(pair("appKey", () -> apiServer.getConfig("appKey")));
        pairs.add(pair("clientId", () -> apiServer.getConfig("uuid")));
        pairs.add(pair("accessToken", () -> apiServer.getConfig("accessToken")));
        pairs.add(pair("sequenceId", () -> generateNextSequenceId(TIMESTAMP)));
        pairs.add(pair("timestamp", () -> TIMESTAMP));
        pairs.add(pair("timezone", () -> getTimeZone()));
        pairs.add(pair("language", () -> apiServer.getConfig("language")));

        Observable.fromArray(pairs.toArray(new Pair[0]))
                .filter(pair -> !headerNames.contains(pair.first))
                .forEach(pair -> {
                    String value = (String) ((Callable) pair.second).call();
                    // A null config value leaves that header out instead of adding an empty one.
                    if (value != null) {
                        builder.addHeader((String) pair.first, value);
                    }
                });

        return builder.build();
    }

    private String getTimeZone() {
        String zoneId = TimeZone.getDefault().getID();
        // Etc zone names use an inverted sign, so "Etc/GMT-8" denotes the same UTC+8 offset as
        // "GMT+8".
        if ("GMT+8".equals(zoneId)) {
            zoneId = "Etc/GMT-8";
        }
        return zoneId;
    }

    private String generateNextSequenceId(final String timestamp) {
        increaseRequestSn();
        // For timestamp T and requestSn 42 the result is T followed by "000042".
        return String.format(Locale.US, "%s%06d", timestamp, requestSn);
    }

    private void increaseRequestSn() {
        requestSn++;
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }

    private Request signRequest(Request request) throws IOException{
        Uri uri = Uri.parse(request.url().toString());
        // Only the URL path, without host or query, goes into the signature.
        String path = uri.getPath();
        String body = Utils.getRequestBodyAsString(request);
        if (TextUtils.isEmpty(body)) {
            body = "";
        } else if(request.url().toString().indexOf("v2") != -1){//v2协议的请求打sign时， 需要用报文的base64编码加密后打sign
            body = encodeOfBase64(body);
        }
        // A missing appKey header makes getSign throw NullPointerException when it trims the key.
        String appId = request.header("appId");
        String appKey = request.header("appKey");
        String timestamp = request.header("timestamp");
        String sign = getSign(path, body, appId, appKey, timestamp);
        return request.newBuilder().addHeader("sign", sign).build();
    }

    private String getSign(String url, String requestBody, String appId, String appKey, String timestamp) {
        try {
            // The argument is already a bare path, which new URL rejects for lacking a protocol;
            // the error is logged and the path is used unchanged.
            URL u = new URL(url);
            url = u.getPath();
        } catch (Exception e) {
            UpCloudLog.logger().error("url：" + url + ", e:" + e);
        }
        appKey = appKey.trim().replaceAll("\"" ,"");
        if (requestBody != null) {
            requestBody = requestBody.trim();
        }
        if (!TextUtils.isEmpty(requestBody)) {
            // Every space is removed, including spaces inside JSON string values, so the text that
            // is hashed may differ from the body bytes.
            requestBody = requestBody.replaceAll(" ", "")
                    .replaceAll("\t", "")  //去掉\t
                    .replaceAll("\r", "")  //去掉\r
                    .replaceAll("\n", ""); //去掉\n
        }
        StringBuffer sb = new StringBuffer();

        // The fields are joined with no separators in the order path, body, appId, appKey,
        // timestamp, and a null appId or timestamp is appended as "null".
        sb.append(url);
        sb.append(requestBody);
        sb.append(appId);
        sb.append(appKey);
        sb.append(timestamp);
        byte[] digest = null;
        try {
            // If the algorithm lookup or the encoding fails, digest stays null and is still handed
            // to binaryToHexString.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            digest = messageDigest.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.binaryToHexString(digest);
    }

    private String encodeOfBase64(String content) {
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line.
        return new String(Base64.encode(content.getBytes(), Base64.NO_WRAP));
    }

    private Request base64Body(Request request) throws IOException{
        String content = Utils.getRequestBodyAsString(request);
        content = encodeOfBase64(content);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // post() sets the method to POST with a JSON media type, whatever the original method was.
        return request.newBuilder().post(RequestBody.create(mediaType, content)).build();
    }
}
