/*
 * Handles signRequestForSignRequest. It collects url, body, headers and options from the params,
 * fills in missing header values, and builds an UpSigner plus a Request. signRequest turns these
 * into a RequestParamter and hands both to the shared UpHttpPlugin through
 * UpSignRequestHelper.signRequest. The request runs on the io scheduler and its JSON response is
 * delivered on the main thread through onResult, while errors go to handleException.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpHttpPlugin;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.Request;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpRequestMethod;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.internal.http.HttpMethod;

import org.json.JSONObject;

public class UpSignRequestAction extends UpSignRequestPluginAction {

    public static final String ACTION = "signRequestForSignRequest";
    private static final String TAG = UpSignRequestAction.class.getSimpleName();

    public UpSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        Log.logger().info("module: {},H5 {},param:{}",getClass().getSimpleName(),this, params);

        String url = NebulaHelper.optString(params, "url");
        if (UpBaseHelper.isBlank(url)) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        String signType = NebulaHelper.optString(params, "signType");
        // Only the exact text SHA256 keeps SHA-256; anything else, including sha256 or an empty
        // value, becomes MD5.
        signType = !"SHA256".equals(signType) ? "MD5" : "SHA256";

        String body = NebulaHelper.optString(params, "body");

        Map<String, String> headers = UpSignRequestHelper.convertToMap(NebulaHelper.optJsonObject(params, "headers"));

        // These calls may write timestamp and appId into headers, so the signed values and the
        // sent headers agree.
        String timestamp = UpSignRequestHelper.getTimestamp(activity, headers);
        String appId = UpSignRequestHelper.getAppId(activity, headers);

        UpSigner upSigner = new UpSigner();
        upSigner.setAppId(appId);
        upSigner.setBody(body);
        upSigner.setUrl(url);
        upSigner.setSignType(signType);
        upSigner.setTimestamp(timestamp);

        String appKey = UpSignRequestHelper.getAppKey(activity, headers);
        // Unlike timestamp and appId, a blank appKey always falls back to AppUtils here, whatever
        // the configured app id. This fallback is not written into headers.
        appKey = UpBaseHelper.isBlank(appKey) ? AppUtils.getAppKey(activity) : appKey;

        upSigner.setAppKey(appKey);

        String method = NebulaHelper.optString(params, "method");

        boolean transform = NebulaHelper.optBoolean(params, "transform", false);
        // useCache is read as the string 1, while transform and isUpdateCache are booleans that
        // default to false.
        boolean isUseCache = "1".equals(NebulaHelper.optString(params, "useCache"));
        boolean isUpdateCache = NebulaHelper.optBoolean(params, "isUpdateCache", false);

        Request request = new Request();
        request.setUpSigner(upSigner);
        request.setHeaders(headers);
        request.setTransform(transform);
        request.setMethod(method);
        request.setUseCache(isUseCache);
        request.setUpdateCache(isUpdateCache);


        // A response that is not valid JSON makes the consumer throw, and RxJava routes that to
        // the error handler.
        this.signRequest(request, activity.getApplication(), this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        onResult(UpSignRequestAction.this.createSuccessResult(jsonObject));
                    }
                }, throwable -> handleException(getAction(), throwable));
    }


    /**
     * Mutates the given UpSigner: its url becomes path and query only for signing, while
     * RequestParamter keeps the full original url for sending. A GET method, matched
     * case-insensitively, marks the response cacheable.
     */
    public Observable<String> signRequest(Request request, Application application, UpSignRequestPluginAction action) {
        UpSigner upSigner = request.getUpSigner();

        Map<String, String> headers = request.getHeaders();

        String method = request.getMethod();
        String originalUrl = upSigner.getUrl();
        upSigner.setUrl(UpSignRequestHelper.getSignUrl(originalUrl));
        String body = upSigner.getBody();
        // Same rule as dynamic signing: a blank body for a method without a body is sent as null,
        // while the signer still holds the original body for the signature.
        if (!HttpMethod.permitsRequestBody(method) && UpBaseHelper.isBlank(body)) {
            body = null;
        }

        RequestParamter requestParamter = new RequestParamter(originalUrl, body, method, headers);
        requestParamter.setUseCache(request.isUseCache());
        requestParamter.setUpdateCache(request.isUpdateCache());

        if (UpRequestMethod.GET.getText().equalsIgnoreCase(method)) {
            requestParamter.setShouldCache(true);
        }

        UpHttpPlugin upHttpPlugin = UpSignRequestPluginManager.getInstance().getHttpPlugin();

        UpSignRequestHelper.setHttpDnsEnable(upHttpPlugin, request.isTransform(), application);

        return UpSignRequestHelper.signRequest(upSigner, requestParamter, upHttpPlugin, action);
    }


    @Override
    public String getAction() {
        return ACTION;

    }
}
