/*
 * Process-wide holder that forwards each caching, signing, enqueue, header and context call to an
 * UpSignRequestProvider supplied from outside. setSignRequestProvider must be called before any
 * other method, because every forwarder dereferences the provider field directly and throws
 * NullPointerException while it is unset.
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

public class SignRequestManager {

    /**
     * The holder class is loaded on the first getInstance call. JVM class initialization therefore
     * builds the singleton lazily and exactly once, even across threads.
     */
    private static final class SingleHolder {
        private static final SignRequestManager instance = new SignRequestManager();
    }

    /**
     * Replacing the provider redirects all later forwarded calls. Calls already in progress keep
     * the provider they started with.
     */
    private UpSignRequestProvider signRequestProvider;

    private SignRequestManager() {
    }

    public static SignRequestManager getInstance() {
        return SingleHolder.instance;
    }

    public void setSignRequestProvider(UpSignRequestProvider signRequestProvider) {
        this.signRequestProvider = signRequestProvider;
    }

    public String getCacheResponseByUrl(String url) {
        return signRequestProvider.getCacheResponseByUrl(url);
    }

    public void setCacheResponseByUrl(String url, String responseContent) {
        signRequestProvider.setCacheResponseByUrl(url, responseContent);
    }

    public void dynamicSignRequest(DynamicSignRequest dynamicSignRequest, UpBaseCallback callback) {
        signRequestProvider.dynamicSignRequest(dynamicSignRequest, callback);
    }

    public String getResponseContent(Response response) throws IOException {
        return signRequestProvider.getResponseContent(response);
    }

    /**
     * msg is passed through unchanged, and the provider alone decides how the signature is
     * computed.
     */
    public String getSignResult(byte[] msg) {
        return signRequestProvider.getSignResult(msg);
    }

    public void enqueue(Call call, Callback callback) {
        signRequestProvider.enqueue(call, callback);
    }

    public Map<String, String> getHeaders(Map<String, String> headers) {
        return signRequestProvider.getHeaders(headers);
    }

    public Context getContext(Context context) {
        return signRequestProvider.getContext(context);
    }

    public String getAppId(Context context) {
        return signRequestProvider.getAppId(context);
    }
}
