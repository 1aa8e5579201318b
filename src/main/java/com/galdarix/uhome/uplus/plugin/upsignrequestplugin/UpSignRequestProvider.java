/*
 * Operations the plugin delegates to the host through SignRequestManager: the app id, formatting
 * digest bytes into the signature string, dynamic signing, response caching by key, enqueuing
 * OkHttp calls, reading response bodies and adjusting headers. UpSignRequestPluginManager installs
 * UpSignRequestImpl as the implementation.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public interface UpSignRequestProvider {
    String getAppId(Context context);

    String getSignResult(byte[] digest);

    void dynamicSignRequest(DynamicSignRequest request, UpBaseCallback baseCallback);

    Context getContext(Context activity);

    void setCacheResponseByUrl(String cacheKey,String responseBody);

    String getCacheResponseByUrl(String cacheKey);

    void enqueue(Call call, Callback responseCallback);

    String getResponseContent(Response response) throws IOException;

    Map<String, String> getHeaders(Map<String, String> headers);




}
