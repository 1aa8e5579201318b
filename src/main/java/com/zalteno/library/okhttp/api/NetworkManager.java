/*
 * Sends POST requests through one OkHttp client, created lazily with 30-second connect, read and
 * write timeouts. Both post overloads build the same request with buildPost. The synchronous one
 * runs it on the calling thread and turns any failure into null. The asynchronous one enqueues it
 * and forwards OkHttp's two outcomes to the library Callback, wrapped in the library's Call and
 * Response types. Every Response returned or delivered holds a connection until it is closed.
 */
package com.zalteno.library.okhttp.api;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.okhttp.Call;
import com.zalteno.library.okhttp.Callback;
import com.zalteno.library.okhttp.MediaType;
import com.zalteno.library.okhttp.Response;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The uSDK library's HTTP client: posts a byte body with the given headers, synchronously or
 * asynchronously, on one shared OkHttp client.
 */
public final class NetworkManager {

    private static final long DEFAULT_TIMEOUT_SECONDS = 30L;

    private final okhttp3.OkHttpClient client;

    private NetworkManager(long timeout, TimeUnit unit) {
        client = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .build();
    }

    public static NetworkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Posts synchronously; null when the request could not be made (the failure is logged).
     */
    public Response post(String url, Map<String, String> headers, byte[] body, MediaType type) {
        try {
            // execute blocks the calling thread; the caller must close the returned Response.
            return new Response(client.newCall(buildPost(url, headers, body, type)).execute());
        } catch (Exception e) {
            uSDKLogger.warn("post %s fail -> %s", url, e);
            return null;
        }
    }

    /**
     * Posts asynchronously; the callback runs on OkHttp's dispatcher thread.
     */
    public void post(String url, Map<String, String> headers, byte[] body, MediaType type, final Callback callback) {
        // Here buildPost sits outside any catch, so an invalid URL throws to the caller instead of
        // reaching onFailure.
        okhttp3.Call okCall = client.newCall(buildPost(url, headers, body, type));
        // One wrapper is made up front and passed to either outcome, so both callbacks carry the
        // same Call object.
        final Call call = new Call(okCall);
        okCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, java.io.IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                callback.onResponse(call, new Response(response));
            }
        });
    }

    private static okhttp3.Request buildPost(String url, Map<String, String> headers, byte[] body, MediaType type) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        // A null header map sends no headers; entries with a null key or value are skipped, and
        // header replaces any earlier value of the same name.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // The type is re-parsed from text because the wrapper's delegate is not visible here; a
        // null type leaves the body without a Content-Type.
        okhttp3.MediaType mediaType = type == null ? null : okhttp3.MediaType.parse(type.toString());
        // A null body is sent as an empty POST body rather than failing.
        return builder.post(okhttp3.RequestBody.create(body == null ? new byte[0] : body, mediaType)).build();
    }

    /**
     * Loaded on the first getInstance call, so the client is built once, lazily and without
     * locking.
     */
    private static class InstanceHolder {
        private static final NetworkManager instance = new NetworkManager(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
