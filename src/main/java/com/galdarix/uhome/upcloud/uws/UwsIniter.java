/*
 * Adds a UwsSignInterceptor for the given ApiServer to the OkHttp builder, creating a new builder
 * when null is passed; a non-builder argument to initialize throws ClassCastException.
 */
package com.galdarix.uhome.upcloud.uws;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class UwsIniter implements OkHttpIniter {

    @Override
    public Object initialize(Object o, ApiServer apiServer, Context context) {
        return initializeBuilder((OkHttpClient.Builder) o, apiServer, context);
    }

    public OkHttpClient.Builder initializeBuilder(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("UwsIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        return (builder == null ? new OkHttpClient.Builder() : builder)
                .addInterceptor(new UwsSignInterceptor(apiServer))
                ;
    }

}
