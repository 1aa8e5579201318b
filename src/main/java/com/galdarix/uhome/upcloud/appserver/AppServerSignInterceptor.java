/*
 * Signs each outgoing request before it proceeds. It hashes the request body, stripped of
 * whitespace, together with the server's appId and appKey and the request's timestamp header, and
 * adds the digest as a sign header. URLs containing "oms" also put the URL path in front of the
 * signed string and use SHA-256; all other URLs use MD5.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppServerSignInterceptor implements Interceptor {
    private ApiServer server;

    public AppServerSignInterceptor(ApiServer server) {
        this.server = server;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }

    private Request signRequest(Request request) throws IOException {
        String url = request.url().url().toString();
        boolean isOms = false;
        if (!TextUtils.isEmpty(url) && url.contains("oms")) {
            isOms = true;
            url = url.replaceAll("^(http://|https://)[^/]*", "");
        }
        String bodyStr = UpCloudUtils.readRequestBody(request);
        if (bodyStr != null) {
            // Removes every space, tab, carriage return and line feed, including any inside JSON
            // string values, before hashing.
            bodyStr = bodyStr.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        } else {
            bodyStr = "";
        }
        String appId = server.getConfig("appId");
        String appKey = server.getConfig("appKey");
        String timestamp = request.header("timestamp");
        // String concatenation turns a missing timestamp header or config value into the literal
        // text "null" inside the signed string.
        String toEncrypt = bodyStr + appId + appKey + timestamp;
        // oms requests also include the URL path in the signed string
        if (isOms) {
            toEncrypt = url + toEncrypt;
        }
        String sign = isOms ? UpCloudUtils.sha256Hex(toEncrypt) : UpCloudUtils.md5Hex(toEncrypt);
        return request.newBuilder().addHeader("sign", sign).build();
    }
}
