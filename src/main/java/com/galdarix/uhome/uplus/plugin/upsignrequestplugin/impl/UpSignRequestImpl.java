/*
 * Implements the sign-request provider by delegating to platform services. It sends dynamic
 * signing to UpCloud and stores cached responses in key-value storage keyed by URL. It also offers
 * OkHttp helpers to enqueue calls and read response bodies, and pass-throughs for context and
 * headers.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestProvider;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpSignRequestImpl implements UpSignRequestProvider {

    @Override
    public void dynamicSignRequest(DynamicSignRequest sign, UpBaseCallback callback) {
        UpCloud.getInstance().dynamicSignRequest(sign, callback);
    }

    @Override
    public String getCacheResponseByUrl(String url){
        // Returns null when nothing is stored under this URL, because null is the default passed
        // to storage.
        return UpStorageInjection.INSTANCE.getStorage().getStringValue(url, null);
    }

    @Override
    public void setCacheResponseByUrl(String url, String value) {
        // Overwrites any earlier cached value for the same URL.
        UpStorageInjection.INSTANCE.getStorage().putStringValue(url, value);
    }

    @Override
    public String getResponseContent(Response response) throws IOException {
        // Stays null when the response has no body. OkHttp's body.string() reads the whole body at
        // once and can be consumed only once.
        String content = null;
        ResponseBody body = response.body();
        if (body != null) {
            content = body.string();
        }
        return content;
    }

    @Override
    public String getSignResult(byte[] sign) {
        // Converts the raw signature bytes to a hex string through UpBaseHelper.
        return UpBaseHelper.bytes2HexStr(sign);
    }

    @Override
    public void enqueue(Call call, Callback responseCallback) {
        // Asynchronous: OkHttp runs the call on its own dispatcher and reports to responseCallback
        // on a background thread.
        call.enqueue(responseCallback);
    }

    @Override
    public String getAppId(Context context) {
        return AppUtils.getAppId(context);
    }

    /**
     * Returns its argument unchanged, as does getHeaders below.
     */
    @Override
    public Context getContext(Context context) {
        return context;
    }

    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) {
        return headers;
    }
}
