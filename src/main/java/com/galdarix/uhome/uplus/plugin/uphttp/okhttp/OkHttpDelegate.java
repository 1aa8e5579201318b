/*
 * Operations that OkHttp work goes through: attaching DNS to a client, creating calls, and
 * supplying the base client.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public interface OkHttpDelegate {
    OkHttpClient dns(OkHttpClient okHttpClient, Context context);

    Call newCall(OkHttpClient okHttpClient, Request request);

    OkHttpClient getDefaultOkHttpClient();
}
