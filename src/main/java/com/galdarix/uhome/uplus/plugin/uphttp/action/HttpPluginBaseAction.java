/*
 * Base class for the HTTP plugin actions. It wraps execute with logging and a catch-all failure
 * result, and it builds success and failure JSON results with fixed codes. It creates OkHttp
 * clients lazily and caches them per action instance. enqueueRequest sends a request through the
 * manager's OkHttp delegate, using the client chosen by the subclass's getRequestHttpClient. It
 * turns the response into RetData, stores successful responses in the cache database when the
 * cache info asks for it, and passes the result to the caller's callback.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.RequestCallback;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheDao;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.UpHttpClientManager;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action基类
 * <p>
 *
 */

public abstract class HttpPluginBaseAction extends UpPluginAction {

    public static final int RET_DATA_DATA_STATUS_DEFAULT = 5;

    /**
     * Set from the caller activity on each execute. The DNS client getters pass it to the
     * delegate, so a DNS client built before any execute receives null.
     */
    protected Context context;

    /**
     * Each action instance builds each client once. The synchronized getters guard these fields.
     */
    private OkHttpClient okHttpClient;

    private OkHttpClient okHttpClientDns;

    private OkHttpClient uploadOkHttpClient;

    public HttpPluginBaseAction(PluginPlatform pluginPlatform) {
        super.setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String name, JSONObject arguments, Activity callerActivity) {
        super.execute(name, arguments, callerActivity);
        try {
            // Assigned after the superclass call and before the subclass runs, so subclass code
            // and the client getters see the current activity.
            this.context = callerActivity;
            HttpPluginLogger.logger().info("execute action name:{},arguments:{}", getAction(), arguments);
            execute(arguments);
        } catch (Exception e) {
            // Only exceptions thrown synchronously by the subclass's execute land here and become
            // code 999999. Errors raised later in asynchronous callbacks are not caught here.
            HttpPluginLogger.logger().error("action:{}, error info:{} ", getAction(), e.toString(), e);
            onResult(createFailureResult("999999", "\u672a\u77e5\u9519\u8bef"));
        }
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        // Every success result uses code 000000. Failures use createFailureResult or a 900000
        // result built directly.
        return ResultUtil.createJsonResult("000000", "\u64cd\u4f5c\u6210\u529f", data);
    }

    /**
     * 调用成功通知(执行成功)
     *
     * @param data 数据
     */
    protected void invokeSuccessResult(JSONObject data) {
        onResult(createSuccessResult(data));
    }

    /**
     * 调用失败通知(非法参数)
     *
     * @param args 参数
     */
    protected void invokeIllegalArgument(JSONObject args) {
        // The offending arguments are embedded in the message through String.format, under code
        // 900003.
        onResult(createFailureResult("900003", String.format("\u975e\u6cd5\u53c2\u6570\u9519\u8bef(%s)", args.toString())));
    }

    /**
     * 调用失败通知(执行失败)
     *
     * @param data
     * @param headers
     * @param status
     */
    protected void invokeCommonFailed(String data, Map<String, String> headers, int status) {
        JSONObject dataJson = new JSONObject();
        try {
            // Putting a null value removes the key rather than storing it. A JSONException skips
            // the remaining puts, but the failure is still reported below.
            dataJson.put("data", data);
            dataJson.put("headers", JsonUtil.toJsonObject(headers));
            dataJson.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeCommonFailed(dataJson);
    }

    /**
     * 调用失败通知(执行失败)
     *
     * @param failData 结果信息
     */
    protected void invokeCommonFailed(JSONObject failData) {
        onResult(ResultUtil.createJsonResult("900000", "\u64cd\u4f5c\u5931\u8d25", failData));
    }

    /**
     * 调用失败通知（未知错误）
     *
     * @param message 错误信息
     */
    protected void invokeUnknownError(String message) {
        onResult(createFailureResult("999999", message));
    }

    /**
     * 从parent中,获取子节点Json
     *
     * @param parent      父节点
     * @param elementName 子节点名字
     * @return 子节点Json
     */
    protected JSONObject optJsonObject(JSONObject parent, String elementName) {
        JSONObject jsonObject = null;
        try {
            // Returns null instead of throwing when the key is missing or is not an object, so
            // callers must check for null.
            jsonObject = parent.getJSONObject(elementName);
        } catch (Exception e) {
            HttpPluginLogger.logger().error("optJsonObject jsonObject exception:{}", e);
        }
        return jsonObject;
    }

    /**
     * 获取OKHttpClient
     *
     * @return okHttpClient Dns
     */
    protected synchronized OkHttpClient getOkHttpClientDns() {
        if (null == okHttpClientDns) {
            // The DNS variant takes a non-upload base client and wraps it with the delegate's dns,
            // using the current context.
            OkHttpClient localClient = UpHttpClientManager.getOkHttpClient(false);
            // HTTP logging is switched on through UpHttpClientManager for the regular clients and
            // off for the upload clients.
            UpHttpClientManager.enableHttpLogging(true);
            okHttpClientDns = UpHttpPluginManager.getInstance().getOkHttpDelegate().dns(localClient, context);
        }
        return okHttpClientDns;
    }

    /**
     * 获取OKHttpClient
     *
     * @return okHttpClient
     */
    protected synchronized OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            okHttpClient = UpHttpClientManager.getOkHttpClient(false);
            UpHttpClientManager.enableHttpLogging(true);
        }
        return okHttpClient;
    }

    /**
     * 获取上传用OKHttpClient
     *
     * @return okHttpClient
     */
    protected synchronized OkHttpClient getUploadOkHttpClient() {
        if (null == uploadOkHttpClient) {
            uploadOkHttpClient = UpHttpClientManager.getOkHttpClient(true);
            UpHttpClientManager.enableHttpLogging(false);
        }
        return uploadOkHttpClient;
    }

    /**
     * 获取上传用OKHttpClient
     *
     * @return okHttpClient
     */
    protected synchronized OkHttpClient getUploadOkHttpClientDns() {
        // Shares the uploadOkHttpClient field with getUploadOkHttpClient, so whichever of the two
        // runs first decides the client that both return.
        if (null == uploadOkHttpClient) {
            OkHttpClient localClient = UpHttpClientManager.getOkHttpClient(true);
            uploadOkHttpClient = UpHttpPluginManager.getInstance().getOkHttpDelegate().dns(localClient, context);
            UpHttpClientManager.enableHttpLogging(false);
        }

        return uploadOkHttpClient;
    }

    /**
     * 根据RetData格式输出返回数据
     *
     * @param response
     * @return
     */
    private JSONObject handleResponse(Response response, HttpCacheInfo cacheInfo) throws IOException {
        ResponseBody body = response.body();
        String respond = null;
        if (body != null) {
            // string() consumes the body, so the text is read once here and then reused for both
            // RetData and the cache.
            respond = body.string();
        }
        //返回正文信息为空的处理
        JSONObject retData = HttpPluginHelper.createRetData(response, respond != null ? respond : response.message());
        // Only 2xx codes count as success and reach the cache. Any other code returns 900000 with
        // the same RetData.
        if (response.isSuccessful()) {
            insertOrUpdateDb(response, cacheInfo, respond);
            return createSuccessResult(retData);
        }
        return ResultUtil.createJsonResult("900000", "\u64cd\u4f5c\u5931\u8d25", retData);

    }

    /**
     * 更新或者插入缓存至本地数据库
     *
     * @param response
     * @param cacheInfo
     * @param respond
     */
    private void insertOrUpdateDb(Response response, HttpCacheInfo cacheInfo, String respond) {
        // Nothing is stored when no cache info is passed or when it does not ask to cache. A
        // database error is only logged and does not change the result.
        if (cacheInfo != null && cacheInfo.isShouldCache()) {
            HttpPluginLogger.logger().info("insertOrUpdateResponse respond={}", respond);
            try {
                cacheInfo.setStatus(response.code());
                cacheInfo.setRespond(respond);
                // Response headers are saved as their JSON text, alongside the status code and the
                // body.
                cacheInfo.setRespheaders(HttpPluginHelper.createHeads(response.headers()).toString());
                ContentValues cv = HttpCacheDao.generateDBValues(cacheInfo);
                UpHttpPluginManager.getInstance().getDatabaseDelegate().insertOrUpdateResponseByUrl(cv);
            } catch (Exception e) {
                HttpPluginLogger.logger().error("insertOrUpdateDb error", e);
            }
        }
    }

    /**
     * 发送异步请求
     *
     * @param request         请求
     * @param asyncCallback   异步
     * @param cacheInfo 缓存对象
     */
    protected void enqueueRequest(Request request, RequestCallback.AsyncCallback asyncCallback, HttpCacheInfo cacheInfo) {
        HttpPluginLogger.logger().info("enqueueRequest request = " + request);
        // Each outcome leads to exactly one requestAsyncCallback call: a transport failure, a
        // handled response, or an exception raised while handling it.
        UpHttpPluginManager.getInstance()
                .getOkHttpDelegate().newCall(getRequestHttpClient(), request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //根据RetData格式输出返回数据
                        JSONObject retData = HttpPluginHelper.createRetData(request, e);
                        // A transport failure has no response, so RetData is built from the
                        // request and the IOException instead.
                        JSONObject respond = ResultUtil.createJsonResult("900000", "\u64cd\u4f5c\u5931\u8d25", retData);
                        asyncCallback.requestAsyncCallback(respond);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject respond = handleResponse(response, cacheInfo);
                            asyncCallback.requestAsyncCallback(respond);
                        } catch (Exception e) {
                            HttpPluginLogger.logger().error("request onResponse Exception:{}", e);
                            // If reading or converting the response throws, the caller still gets
                            // a 900000 result that carries the exception message.
                            JSONObject respond = ResultUtil.createJsonResult("900000", "\u64cd\u4f5c\u5931\u8d25",
                                    HttpPluginHelper.createRetData(response, e.getMessage()));
                            asyncCallback.requestAsyncCallback(respond);
                        } finally {
                            // Closing the response in finally releases it even when handleResponse
                            // throws before the body is read.
                            response.close();
                        }
                    }
                });

    }

    /**
     * 获取请求Client的抽象方法
     */
    public abstract OkHttpClient getRequestHttpClient();

    /**
     * 执行Action的抽象方法
     */
    public abstract void execute(JSONObject arguments) throws Exception;
}
