/*
 * Adds an AppServerHeadersInterceptor, bound to the given server, to an OkHttp client builder, and
 * creates a new builder when it is given null. The untyped initialize entry point casts its
 * argument and delegates to configure, so the argument must be an OkHttpClient.Builder or null.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class AppServerHeadersIniter implements OkHttpIniter {

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((OkHttpClient.Builder) builder, apiServer, context);
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("AppServerHeadersIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        // OkHttp's addInterceptor returns the same builder, so later initers keep adding to this
        // one client.
        return builder.addInterceptor(new AppServerHeadersInterceptor(apiServer));
    }
}
