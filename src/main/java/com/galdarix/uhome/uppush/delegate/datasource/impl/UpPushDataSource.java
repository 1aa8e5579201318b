/*
 * Talks to the push server through a Retrofit interface that is built lazily from the UpCloud
 * ApiServer, and turns each reply into an UpBaseResult. Every call is wrapped in Observable.defer,
 * so api() and the request run only on subscription, and they run on the io scheduler.
 * registerMessage turns a refused reply into an error. unRegister, reportStatus and
 * batchConvertShortUrl report refusal through the result code, and getUnreadCount passes the raw
 * reply on. saveAccessToken copies the default config's access token into this ApiServer's config.
 */
package com.galdarix.uhome.uppush.delegate.datasource.impl;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.model.api.MsgUnreadNumDto;
import com.galdarix.uhome.uppush.model.api.RegisterInfo;
import com.galdarix.uhome.uppush.model.api.ReportStatusBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlRequestBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlResponseBean;
import com.galdarix.uhome.uppush.source.PushDataSource;
import com.galdarix.uhome.uppush.source.PushResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The push server on an UpCloud ApiServer. The Retrofit API is made at the first call, so the
 * cloud client may be initialized after the push library. Calls run on the io scheduler.
 */
class UpPushDataSource implements PushDataSource {

    /**
     * Config key that saveAccessToken reads from the default config and writes to this ApiServer's
     * config.
     */
    private static final String ACCESS_TOKEN = "accessToken";

    /**
     * The ApiServer that supplies both the base URL list and the Retrofit client; it is fixed at
     * construction.
     */
    private final Class<? extends ApiServer> apiServerClass;
    /**
     * Null until api() first succeeds, then reused for every later call; it is read and written
     * only under the lock of api().
     */
    private PushApi api;

    UpPushDataSource(Class<? extends ApiServer> apiServerClass) {
        this.apiServerClass = apiServerClass;
    }

    /**
     * Synchronized so that concurrent first calls on io threads build the API only once. Only the
     * first entry of the server's base URL list is used. If creating the API throws, the field
     * stays null and the next call tries again.
     */
    private synchronized PushApi api() {
        if (api == null) {
            String baseUrl = UpCloud.getInstance().getApiServer(apiServerClass).getBaseUrlList().get(0);
            // Retrofit takes a base URL only with its closing slash.
            api = UpCloud.getInstance().createRetrofitApi(apiServerClass,
                    baseUrl.endsWith("/") ? baseUrl : baseUrl + "/", PushApi.class);
        }
        return api;
    }

    @Override
    public void saveAccessToken() {
        // Nothing is written when the default config has no token, so any token already in this
        // server's config stays in place.
        String accessToken = ApiServer.getDefaultConfig(ACCESS_TOKEN);
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        UpCloud.getInstance().getApiServer(apiServerClass).setConfig(ACCESS_TOKEN, accessToken);
    }

    @Override
    public Observable<UpBaseResult> registerMessage(RegisterInfo registerInfo) {
        // The error message carries retCode and retInfo. The cast to raw UpBaseResult lets the
        // typed result from toResult fit the raw return type.
        return Observable.defer(() -> api().register(registerInfo))
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("register refused: " + response.getErrorCode() + " " + response.getRetInfo());
                    }
                    return (UpBaseResult) toResult(response, null);
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<UpBaseResult> unRegister() {
        // The body is an empty object. A refused reply is not an error here but a result with the
        // FAILURE code, carrying retCode and retInfo.
        return Observable.defer(() -> api().unRegister(new Object()))
                .map(response -> (UpBaseResult) toResult(response, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<UpBaseResult<String>> reportStatus(ReportStatusBean reportStatusBean) {
        // The result's data is the taskId taken from the request, not from the reply; success or
        // failure shows only in the code.
        return Observable.defer(() -> api().reportStatus(reportStatusBean))
                .map(response -> toResult(response, reportStatusBean.getTaskId()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PushResponse<List<MsgUnreadNumDto>>> getUnreadCount() {
        // Unlike the other calls, the reply is passed on unmapped and unlogged, so callers must
        // check isSuccessful themselves.
        return Observable.defer(() -> api().getUnreadCount())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<UpBaseResult<List<ShortUrlResponseBean.ShortUrlItemBean>>> batchConvertShortUrl(ShortUrlRequestBean requestBean) {
        // A reply whose retData is null, as a refusal may be, gives a null list in the result
        // rather than an error.
        return Observable.defer(() -> api().batchConvertShortUrl(requestBean))
                .map(response -> toResult(response,
                        response.getRetData() != null ? response.getRetData().getUrls() : null))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Shared by the mapping calls. It logs the whole reply through its toString and maps success
     * to UpBaseCode.SUCCESS. Anything else, including a null retCode, becomes FAILURE. retCode and
     * retInfo are copied into the result whatever the outcome.
     */
    private static <T> UpBaseResult<T> toResult(PushResponse<?> response, T data) {
        Log.logger().info("push server response {}", response);
        return new UpBaseResult<>(response.isSuccessful() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                data, response.getErrorCode(), response.getRetInfo());
    }

    /**
     * The push server's endpoints under the message server's base URL.
     */
    interface PushApi {

        /**
         * The paths are relative, so they resolve below the base URL whose trailing slash api()
         * ensures.
         */
        @POST("push/register")
        Observable<PushResponse<Object>> register(@Body RegisterInfo registerInfo);

        @POST("push/unregister")
        Observable<PushResponse<Object>> unRegister(@Body Object empty);

        @POST("push/reportStatus")
        Observable<PushResponse<Object>> reportStatus(@Body ReportStatusBean reportStatusBean);

        @GET("push/unreadCount")
        Observable<PushResponse<List<MsgUnreadNumDto>>> getUnreadCount();

        @POST("push/shortUrl/batchConvert")
        Observable<PushResponse<ShortUrlResponseBean>> batchConvertShortUrl(@Body ShortUrlRequestBean requestBean);
    }
}
