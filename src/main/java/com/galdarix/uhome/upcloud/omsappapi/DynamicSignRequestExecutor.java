/*
 * Runs a signed HTTP call in two steps: it posts the request's signKey to
 * OmsAppApi.getRasputinInfo to get a salt and algorithm code, then turns the caller's
 * DynamicSignRequest into an OkHttp request whose headers are completed from ApiServer defaults
 * and signed with that salt, and runs it on okHttpClient. request() chains the steps as an RxJava
 * Observable; execute() blocks on it, while enqueue() runs it on the io scheduler and reports
 * through a callback. The executed flag makes a second call on the same instance throw.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpTextResult;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudConstants;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DynamicSignRequestExecutor {
    /**
     * Codes compared with Rasputin.getAlgorithm() in addSignature: "1" selects MD5 and "2"
     * SHA-256, while "0" or any other code leaves the sign header empty.
     */
    private static final String ALGORITHM_NONE = "0";
    private static final String ALGORITHM_MD5 = "1";
    private static final String ALGORITHM_SHA256 = "2";

    private final OmsAppApi omsAppApi;
    private final OkHttpClient okHttpClient;
    private final DynamicSignRequest dynSignRequest;

    private final AtomicBoolean executed;

    public DynamicSignRequestExecutor(OmsAppApi omsAppApi, OkHttpClient okHttpClient, DynamicSignRequest dynSignRequest) {
        this.omsAppApi = omsAppApi;
        this.okHttpClient = okHttpClient;
        this.dynSignRequest = dynSignRequest;
        this.executed = new AtomicBoolean(false);
    }

    /**
     * An exception thrown inside Observable.create is delivered as onError, so a null request or
     * blank signKey fails the chain before any network call.
     */
    private Observable<DynamicSignReqBody> createRasputinReqBody() {
        return Observable.create(emitter -> {
            if (dynSignRequest == null) {
                throw new IllegalArgumentException("DynamicSignRequest is missing.");
            }
            String signKey = dynSignRequest.getSignKey();
            if (UpCloudUtils.isBlank(signKey)) {
                throw new IllegalArgumentException("DynamicSignRequest's signKey cannot be BLANK.");
            }
            emitter.onNext(new DynamicSignReqBody(signKey));
            emitter.onComplete();
        });
    }

    /**
     * A failed response or an unbuildable request ends in onError; otherwise the target is called
     * synchronously on the thread that delivers the signing-info response, and a non-2xx status
     * still arrives through onNext as a FAILURE result. A missing data object passes a null
     * Rasputin on, which yields an empty sign.
     */
    private Observable<UpBaseResult<String>> requestTarget(DynamicSignRespBody respBody) {
        return Observable.create(emitter -> {
            if (!respBody.isSuccess()) {
                emitter.onError(new RuntimeException("Request Rasputin Failed. RespBody=" + respBody.toString()));
                return;
            }
            DynamicSignRespBody.DynamicSignData data = respBody.getData();
            Request request = createOkHttpRequest(data != null ? data.getRasputin() : null);
            if (request == null) {
                emitter.onError(new IllegalArgumentException("Create request failed by " + dynSignRequest.toString()));
            } else {
                emitter.onNext(httpRequestForString(request, okHttpClient));
                emitter.onComplete();
            }
        });
    }

    /**
     * The used-check runs when request() is called, not at subscription, so its
     * IllegalStateException reaches the caller of execute() or enqueue() directly instead of
     * taking the error path.
     */
    private Observable<UpBaseResult<String>> request() {
        if (executed.get()) {
            throw new IllegalStateException("This DynamicSignRequestExecutor had already been executed.");
        }
        executed.set(true);

        return createRasputinReqBody()
                .flatMap(omsAppApi::getRasputinInfo)
                .flatMap(this::requestTarget);
    }

    /**
     * Returns null for a blank url or method. Null content gives a null body, which OkHttp's
     * Request.Builder.method rejects for methods such as POST; that exception also surfaces
     * through onError.
     */
    private Request createOkHttpRequest(DynamicSignRespBody.Rasputin rasputin) {
        if (UpCloudUtils.isBlank(dynSignRequest.getUrl())
                || UpCloudUtils.isBlank(dynSignRequest.getMethod())) {
            return null;
        }

        MediaType contentType = dynSignRequest.getContentType();
        String content = dynSignRequest.getContent();
        RequestBody body = content != null ? RequestBody.create(contentType, content) : null;
        Request.Builder builder = new Request.Builder().url(dynSignRequest.getUrl())
                .method(dynSignRequest.getMethod(), body);
        Map<String, String> headers = addCommonHeaders(dynSignRequest.getUrl(), dynSignRequest.getHeaders(), contentType, content, rasputin);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * Caller values for appId, appKey, appVersion, accessToken and timestamp are kept and only
     * blanks get defaults, while clientId, sequenceId and sign are always replaced. The timestamp
     * must be in the map before addSignature, which reads it back.
     */
    private Map<String, String> addCommonHeaders(String url, Map<String, String> headers, MediaType contentType, String content, DynamicSignRespBody.Rasputin rasputin) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        addContentType(headers, contentType);
        addServerConfig(headers, "appId", "appId");
        addServerConfig(headers, "appKey", "appKey");
        addServerConfig(headers, "appVersion", "appVersion");
        headers.put("clientId", ApiServer.getClientId());
        addServerConfig(headers, "accessToken", "accessToken");
        addTimestamp(headers);
        addSignature(headers, url, content, rasputin);

        return headers;
    }

    /**
     * With an explicit MediaType the exact key Content-Type is dropped, so the map does not send a
     * value beside the body's media type; otherwise a blank entry gets the default contentType
     * config.
     */
    private void addContentType(Map<String, String> headers, MediaType contentType) {
        if (contentType != null) {
            headers.remove("Content-Type");
            UpCloudLog.logger().warn("ContentType value in header map is overwrite by DynamicSignRequest's field.");
        } else {
            if (UpCloudUtils.isBlank(headers.get("Content-Type"))) {
                headers.put("Content-Type", ApiServer.getDefaultConfig("contentType"));
            }
        }
    }

    private void addServerConfig(Map<String, String> headers, String key, String serverConfigKey) {
        String value = headers.get(key);
        if (UpCloudUtils.isBlank(value)) {
            headers.put(key, ApiServer.getDefaultConfig(serverConfigKey));
        }
    }

    private void addTimestamp(Map<String, String> headers) {
        String timestamp = headers.get("timestamp");
        if (UpCloudUtils.isBlank(timestamp)) {
            timestamp = UpCloudConstants.TIMESTAMP_FORMAT.format(new Date());
            headers.put("timestamp", timestamp);
        }

        headers.put("sequenceId", UpCloudUtils.nextSequenceId(timestamp));
    }

    private void addSignature(Map<String, String> headers, String url, String content, DynamicSignRespBody.Rasputin rasputin) {
        if (rasputin == null) {
            headers.put("sign", "");
            return;
        }

        String sign = "";
        if (!UpCloudUtils.isBlank(url)) {
            String host = url.replaceAll("^(http://|https://)[^/]*", "");
            url = host;
        }
        if (content != null) {
            content = content.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        } else {
            content = "";
        }
        String appId = ApiServer.getDefaultConfig("appId");
        String appKey = ApiServer.getDefaultConfig("appKey");

        String rawData = url + content + appId + appKey + headers.get("timestamp") + rasputin.getSaltValue();
        switch (rasputin.getAlgorithm()) {
            case ALGORITHM_MD5:
                sign = UpCloudUtils.md5Hex(rawData);
                break;
            case ALGORITHM_SHA256:
                sign = UpCloudUtils.sha256Hex(rawData);
                break;
            case ALGORITHM_NONE:
                //ignore
            default:
                //不签名，sign为空字符串
                break;
        }

        headers.put("sign", sign);
    }

    /**
     * A 2xx response yields SUCCESS with the full body text; any other status yields FAILURE with
     * the code as text, so 404 gives "404", and the response is closed unread. Network failures
     * throw IOException.
     */
    private UpBaseResult<String> httpRequestForString(Request request, OkHttpClient client) throws IOException {
        if (client == null) {
            throw new IllegalArgumentException("Cannot do request without OkHttpClient.");
        }

        Response response = client.newCall(request).execute();

        UpBaseCode resultCode;
        String responseString = null;
        String errorCode = null;
        String errorMessage = null;

        if (response.isSuccessful()) {
            resultCode = UpBaseCode.SUCCESS;
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseString = responseBody.string();
            }
        } else {
            resultCode = UpBaseCode.FAILURE;
            errorCode = Integer.toString(response.code());
            errorMessage = response.message();
            response.close();
        }

        return new UpTextResult(resultCode, responseString, errorCode, errorMessage);
    }

    /**
     * 阻塞式请求，等待结果从远端返回
     *
     * @return 请求结果
     */
    public UpBaseResult<String> execute() throws IOException {
        // blockingSingle runs the chain on this thread and rethrows its error, wrapping checked
        // ones such as IOException in a RuntimeException.
        return request().blockingSingle();
    }

    /**
     * 异步请求，结果在请求完成后通过callback返回
     *
     * @param callback 请求完成时的回调
     */
    public void enqueue(final UpBaseCallback<String> callback) {
        // After subscription the callback gets one result: the target's result, or for an error at
        // any stage a logged FAILURE with code "999999" and the exception message.
        request()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        },
                        e -> {
                            UpCloudLog.logger().error(e.getMessage(), e);
                            UpBaseResult<String> result = new UpTextResult(
                                    UpBaseCode.FAILURE, null, "999999", e.getMessage()
                            );
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                );
    }
}
