/*
 * Sends a signed HTTP request described by RequestParamter and reports the outcome to an
 * UpBaseCallback through UpSignRequestPluginAction. When both useCache and shouldCache are set,
 * request answers only from the URL-keyed cache. Otherwise it obtains a signature asynchronously,
 * adds it as the sign header, lets the sign-request provider rewrite the headers, and builds the
 * OkHttp request. It then enqueues the request through the provider. Successful responses are
 * written back to the cache when updateCache and shouldCache are set, and setHttpDnsEnable chooses
 * between the HttpDNS client and the plain client.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestPluginAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpHttpPlugin {

    /**
     * Read only when transform is true, and then passed through SignRequestManager.getContext
     * before the DNS client is chosen.
     */
    private Context context;
    /**
     * Off by default, so requests use the plain client until setHttpDnsEnable turns it on.
     */
    private boolean transform = false;

    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public UpHttpPlugin() {
    }

    public void setHttpDnsEnable(Context context, boolean transform) {
        this.context = context;
        this.transform = transform;
    }

    public void request(UpSigner upSigner, RequestParamter requestParamter, UpSignRequestPluginAction upSignRequestPluginAction, UpBaseCallback<String> callback) {
        // This map later gets the sign entry put into it. If it cannot be modified, the put throws
        // inside the try and the caller receives a failure result.
        Map<String, String> headers = requestParamter.getHeaders();
        MediaType mediaType = UpSignRequestHelper.getMediaType(headers);
        String readBodyString = requestParamter.getBody();
        String url = requestParamter.getUrl();
        String method = requestParamter.getMethod();

        // Both flags must be true. With only useCache set, the network path is taken as usual.
        if (requestParamter.isUseCache() && requestParamter.isShouldCache()) {

            String cacheResponse = SignRequestManager.getInstance().getCacheResponseByUrl(url);
            Log.logger().info("response缓存get：" + url + "  " + cacheResponse);
            if (!TextUtils.isEmpty(cacheResponse)) {
                UpBaseResult result = upSignRequestPluginAction.createBaseSuccessResult(cacheResponse);
                Log.logger().info("queryResponse respond={}", result.toString());
                upSignRequestPluginAction.invokeCallback(result, callback);
                return;
            } else {
                // A missing or empty cache entry ends here with a failure result carrying a null
                // message, and the request is never sent to the network.
                UpBaseResult<String> result = upSignRequestPluginAction.createBaseFailureResult(null);
                Log.logger().info("queryResponse respond= null", result.toString());
                upSignRequestPluginAction.invokeCallback(result, callback);
                return;
            }
        }

        // Both scheduler calls use io, so signing and both lambdas run off the caller's thread,
        // and request returns before any result arrives.
        UpSignRequestHelper.getUpSignature(upSigner, upSignRequestPluginAction).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(
                sign -> {
                    try {
                        //装载签名
                        headers.put("sign", sign);
                        // A null body string gives a request without a body. OkHttp's method()
                        // throws for POST or PUT without a body and for GET or HEAD with one, and
                        // the catch below turns that into a failure result.
                        RequestBody requestBody = readBodyString != null ? RequestBody.create(mediaType, readBodyString) : null;
                        Request.Builder newReqBuilder = new Request.Builder()
                                .url(url)
                                .method(method, requestBody);
                        // The provider may add, drop or replace entries before they are copied
                        // onto the builder.
                        addHeaders(newReqBuilder, SignRequestManager.getInstance().getHeaders(headers));

                        //创建Request对象
                        Request realReq = newReqBuilder.build();
                        enqueueRequest(realReq, callback, upSignRequestPluginAction, requestParamter);
                    } catch (Exception e) {
                        Log.logger().error("request:" + e.getMessage());
                        upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseFailureResult(e.getMessage()), callback);
                    }
                }, throwable -> {

                    // The signer's exception supplies the retData, retCode and retInfo passed to
                    // the caller with a FAILURE code.
                    UpBaseResult upBaseResult = upSignRequestPluginAction.createResult(UpBaseCode.FAILURE, ((UpNebulaException) throwable).getRetData(), ((UpNebulaException) throwable).getRetCode(), ((UpNebulaException) throwable).getRetInfo());
                    Log.logger().error("getUpSignature err:" + upBaseResult);
                    upSignRequestPluginAction.invokeCallback(upBaseResult, callback);
                }
        );
    }

    /**
     * Builds the response handler, picks a client and hands the call to the provider's enqueue,
     * which decides how the call actually runs.
     */
    private void enqueueRequest(Request request, UpBaseCallback<String> callback, UpSignRequestPluginAction upSignRequestPluginAction, RequestParamter requestParamter) {

        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, timeouts and cancellation, and only the exception
                // message reaches the caller.
                UpBaseResult<String> result = upSignRequestPluginAction.createBaseFailureResult(e.getMessage());
                upSignRequestPluginAction.invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // No status check is made here, so a non-2xx response counts as success unless
                    // getResponseContent throws. An exception from it or from the cache update
                    // becomes a failure result.
                    String responseContent = SignRequestManager.getInstance().getResponseContent(response);

                    if (requestParamter.isUpdateCache() && requestParamter.isShouldCache()) {
                        SignRequestManager.getInstance().setCacheResponseByUrl(requestParamter.getUrl(), responseContent);
                        Log.logger().info("response缓存update：" + requestParamter.getUrl() + "  " + responseContent);

                    }

                    UpBaseResult result = upSignRequestPluginAction.createBaseSuccessResult(responseContent);
                    upSignRequestPluginAction.invokeCallback(result, callback);

                } catch (Exception e) {
                    Log.logger().error(e.getMessage(), e);
                    UpBaseResult<String> result = upSignRequestPluginAction.createBaseFailureResult(e.getMessage());
                    upSignRequestPluginAction.invokeCallback(result, callback);
                } finally {
                    // Runs in every case, so the response is released even when reading or caching
                    // failed.
                    response.close();
                }
            }
        };

        // The client comes from UpSignRequestPluginManager's HTTP plugin, not from this object's
        // own getters. transform picks the HttpDNS variant and passes this object's context.
        OkHttpClient httpClient = transform ? UpSignRequestPluginManager.getInstance().getHttpPlugin().getOkHttpClientDns(context) : UpSignRequestPluginManager.getInstance().getHttpPlugin().getOkHttpClient();
        Call call = httpClient.newCall(request);
        SignRequestManager.getInstance().enqueue(call, responseCallback);
    }

    /**
     * 添加头信息
     *
     * @param builder 参数构造器
     * @param headers 头域
     */
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {

        if (headers == null) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // OkHttp's addHeader throws on a null name or value. The exception is caught in
            // request's try block and reported as a failure.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Delegates to the shared UpHttpClientManager, so every plugin instance gets the same client.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        return UpHttpClientManager.getInstance().getOkHttpClient();
    }

    /**
     * The context is first mapped by the sign-request provider. If that mapping yields null,
     * UpHttpClientManager returns the plain client.
     */
    public synchronized OkHttpClient getOkHttpClientDns(Context context) {
        return UpHttpClientManager.getInstance().getOkHttpClientDns(SignRequestManager.getInstance().getContext(context));
    }

}
