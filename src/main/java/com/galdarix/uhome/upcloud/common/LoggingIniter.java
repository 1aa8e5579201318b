/*
 * Adds the logging interceptor built by UpCloudUtils to an OkHttp builder, creating the builder
 * when it is null. Where it sits among the other added interceptors decides which header and body
 * changes appear in the log.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import okhttp3.OkHttpClient;

public class LoggingIniter implements OkHttpIniter {

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((OkHttpClient.Builder) builder, apiServer, context);
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("LoggingIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        return builder.addInterceptor(UpCloudUtils.createLoggingInterceptor());
    }
}
