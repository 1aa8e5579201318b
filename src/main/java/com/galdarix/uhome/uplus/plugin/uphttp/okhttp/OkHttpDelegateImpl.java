/*
 * Default OkHttpDelegate. dns returns a copy of the given client that resolves hosts through the
 * shared OkHttpDns instance, or returns the client unchanged with a warning when context is null.
 * newCall hands the request straight to the client. The base client is UpCloud's shared default.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDelegateImpl implements OkHttpDelegate {

    @Override
    public OkHttpClient dns(OkHttpClient httpClient, Context context) {
        OkHttpClient okHttpClient = httpClient;
        if (context != null) {
            // newBuilder copies the given client's settings, so the result differs only in its
            // DNS.
            okHttpClient = httpClient.newBuilder().dns(OkHttpDns.getInstance(context)).build();
        } else {
            HttpPluginLogger.logger().warn("getOkHttpClientDns error, context is null");
        }
        return okHttpClient;
    }

    @Override
    public Call newCall(OkHttpClient okHttpClient, Request request) {
        return okHttpClient.newCall(request);
    }

    @Override
    public OkHttpClient getDefaultOkHttpClient() {
        return UpCloud.getInstance().getDefaultOkHttpClient();
    }
}
