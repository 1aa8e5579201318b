/*
 * Sets the call, connect, read and write timeouts of an OkHttp builder to one shared value, and
 * creates a builder when given null. That value is always 15 seconds, because the fields have no
 * setters and no constructor sets them.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TimeoutIniter implements OkHttpIniter {
    private long timeout = 15L;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((OkHttpClient.Builder) builder, apiServer, context);
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("TimeoutIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        return builder
                .callTimeout(this.timeout, this.timeUnit)
                .connectTimeout(this.timeout, this.timeUnit)
                .readTimeout(this.timeout, this.timeUnit)
                .writeTimeout(this.timeout, this.timeUnit);
    }
}
