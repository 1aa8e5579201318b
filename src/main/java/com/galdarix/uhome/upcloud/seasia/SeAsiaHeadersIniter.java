/*
 * Adds the SeAsia header interceptor to an OkHttp client setup. initialize casts its untyped
 * builder argument to OkHttpClient.Builder, and buildClient creates a builder when none is passed,
 * attaches one SeAsiaHeadersInterceptor for the given server and returns that builder.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class SeAsiaHeadersIniter implements OkHttpIniter {
    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return buildClient((OkHttpClient.Builder) builder, apiServer, context);
    }

    public OkHttpClient.Builder buildClient(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("AppServerHeadersIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            // With a null builder a new one is created, so this initer can be the first to run.
            builder = new OkHttpClient.Builder();
        }
        builder.addInterceptor(new SeAsiaHeadersInterceptor(apiServer));
        return builder;
    }
}
