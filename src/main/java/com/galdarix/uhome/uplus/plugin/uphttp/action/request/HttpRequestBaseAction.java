/*
 * Runs one HTTP call for a plugin action. execute reads url, headers, body, transform and useCache
 * from the JSON data into instance fields, then on the io scheduler builds an OkHttp request and
 * hands it to enqueueRequest, and handles each emitted ResultModel on the ui scheduler. Subclasses
 * choose the method, body and cache behaviour through getRequestMethod, getBody, isNeedSaveDb and
 * getAction. The fields must be set by execute before getHttpRequest or getHttpCacheInfo read
 * them. For the getCache action a cached or placeholder answer is emitted before the network one.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.HttpPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.RequestCallback;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.ResultModel;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class HttpRequestBaseAction extends HttpPluginBaseAction {

    /**
     * Only the exact string "1" in useCache turns cache reading on; any other value turns it off.
     */
    public static final String IS_USE_CACHE = "1";

	protected String url;
	protected Map<String, String> headersMap;
	protected String body;
	protected boolean transform;
	protected boolean isUseCache = false;

	public HttpRequestBaseAction(PluginPlatform pluginPlatform) {
		super(pluginPlatform);
	}

	public abstract String getRequestMethod();

	public String getBody() {
		return body;
	}


	@Override
	public OkHttpClient getRequestHttpClient() {
		// transform true selects the client from getOkHttpClientDns, false the one from
		// getOkHttpClient.
		return transform ? getOkHttpClientDns() : getOkHttpClient();
	}

	public Request getHttpRequest() {
		RequestBody requestBody = null;
		// A null body yields a null RequestBody, which OkHttp requires for GET; otherwise the
		// media type is taken from the request headers.
		if (getBody() != null) {
			requestBody = RequestBody.create(HttpPluginHelper.getMediaType(headersMap), getBody());
		}
		HttpPluginLogger.logger().info("getHttpRequest requestBody:" + requestBody);
		Request.Builder builder = new Request.Builder().url(url).method(getRequestMethod(), requestBody);
        HttpPluginHelper.addHeaders(builder, headersMap);
		return builder.build();
	}

	/**
	 * 是否保存到数据库
	 */
    public boolean isNeedSaveDb(){
	    return false;
    }

	private boolean isNeedListenerCallback() {
		return GetCacheRequestAction.ACTION.equals(getAction());
	}

	@Override
	public void execute(JSONObject data) throws Exception {
		url = JsonUtil.optString(data, "url");
		JSONObject headersJson = optJsonObject(data, "headers");

		// A blank url or a missing headers object rejects the call through invokeIllegalArgument,
		// and no request is started.
		if (UpBaseHelper.isBlank(url) || headersJson == null) {
		    invokeIllegalArgument(data);
			return;
		}

		// Without a useCache key the field keeps its current value, which is false on a new
		// instance.
		if (data.has("useCache")) {
			isUseCache = IS_USE_CACHE.equals(JsonUtil.optString(data, "useCache"));
		}

		body = JsonUtil.optString(data, "body");
		transform = JsonUtil.optBoolean(data, "transform");
		headersMap = HttpPluginHelper.convertToMap(headersJson);
		Observable.<ResultModel>create(emitter -> {
			HttpCacheInfo cacheInfo = getHttpCacheInfo();
			// Runs before the request is queued, so for getCache the cached answer reaches
			// onResult ahead of the network answer; other actions emit nothing here.
			handleCacheSyncCallback(cacheInfo, (resultParam) -> emitter.onNext(new ResultModel(false, resultParam)));
			enqueueRequest(getHttpRequest(), (result) ->{
				if (!emitter.isDisposed()) {
					// The listener flag is true only for getCache, so its network answer goes to
					// onChanged under getEventName, while every other action sends it to onResult;
					// nothing is emitted once the stream is disposed.
					emitter.onNext(new ResultModel(isNeedListenerCallback(), result));
					emitter.onComplete();
				}
			},cacheInfo);

		}).subscribeOn(UpHttpPluginManager.getInstance().getScheduler().io())
				.observeOn(UpHttpPluginManager.getInstance().getScheduler().ui()).subscribe(resultModel -> {
					HttpPluginLogger.logger().info("HttpRequestBaseAction action:{},resultModel:{}",getAction(),resultModel);
			if (resultModel.isListener()) {
				onChanged(createChangedData(getEventName(),resultModel.getResult()));
			} else {
				onResult(resultModel.getResult());
			}
		}, throwable -> {
					HttpPluginLogger.logger().error("action:{},exception:{}",getAction(),throwable);
					invokeUnknownError(throwable != null ? throwable.getMessage() : "未知错误");
				});

	}

	private HttpCacheInfo getHttpCacheInfo() {
		HttpCacheInfo cacheInfo  = null;
		// Returns null unless the subclass saves to the database; among the shown actions only the
		// two GET ones pass cache details to enqueueRequest.
		if(isNeedSaveDb()){
			cacheInfo =  new HttpCacheInfo();
			cacheInfo.setUrl(url);
			cacheInfo.setParams(getBody());
			cacheInfo.setHeaders(HttpPluginHelper.convertMapToJsonString(headersMap));
			cacheInfo.setShouldCache(isNeedSaveDb());
			cacheInfo.setUseCache(isUseCache);
		}
		return cacheInfo;
	}

	/**
	 * 处理同步返回结构
	 */
	private void handleCacheSyncCallback(HttpCacheInfo cacheInfo, RequestCallback.SyncCallback callback) {
		if (!GetCacheRequestAction.ACTION.equals(getAction())) {
			return;
		}
		JSONObject respond;
		// Three outcomes: a stored row gives a success built from the first row returned, no
		// stored row gives failure code 900000, and cache not requested gives a success with null
		// data.
		if (cacheInfo != null && cacheInfo.isUseCache()) {
			List<HttpCacheInfo> cacheResponse = UpHttpPluginManager.getInstance().getDatabaseDelegate()
					.queryResponseByUrl(cacheInfo.getUrl());
			if (cacheResponse != null && !cacheResponse.isEmpty()) {
				// 缓存可以直接使用
				respond = createSuccessResult(HttpPluginHelper.createCacheRetData(cacheResponse.get(0)));
				HttpPluginLogger.logger().info("queryResponse cache success respond={}", respond );
				callback.requestSyncCallback(respond);
			} else {
				// 无缓存可返回
				respond = createFailureResult("900000","操作失败");
				HttpPluginLogger.logger().info("queryResponse cache fail respond={}", respond);
				callback.requestSyncCallback(respond);
			}
		} else {
			HttpPluginLogger.logger().info("queryResponse not use cache respond success !");
			callback.requestSyncCallback( createSuccessResult(null));
		}
	}

}
