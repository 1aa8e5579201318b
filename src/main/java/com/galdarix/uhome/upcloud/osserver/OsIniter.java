/*
 * Hooks request signing into an OkHttp client setup. initialize casts its untyped builder argument
 * to OkHttpClient.Builder and hands it to buildClient, which attaches one SignInterceptor bound to
 * the given ApiServer and returns that same builder.
 */
package com.galdarix.uhome.upcloud.osserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class OsIniter implements OkHttpIniter {
    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return buildClient((OkHttpClient.Builder) builder, apiServer, context);
    }

    public OkHttpClient.Builder buildClient(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("OsIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        // A null builder is replaced by a new one, so the setup can start from nothing; a non-null
        // argument of another type fails at the cast in initialize.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.addInterceptor(new SignInterceptor(apiServer));
        return builder;
    }
}
