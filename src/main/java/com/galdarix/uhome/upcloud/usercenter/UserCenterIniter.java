/*
 * Adds a UserCenterAuthInterceptor for the given ApiServer to the OkHttp builder, creating a new
 * builder when null is passed. The untyped initialize casts its argument, so any other object type
 * throws ClassCastException.
 */
package com.galdarix.uhome.upcloud.usercenter;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class UserCenterIniter implements OkHttpIniter {
    @Override
    public Object initialize(Object o, ApiServer apiServer, Context context) {
        return initializeBuilder((OkHttpClient.Builder) o, apiServer, context);
    }

    public OkHttpClient.Builder initializeBuilder(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("UserCenterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        return (builder == null ? new OkHttpClient.Builder() : builder)
                .addInterceptor(new UserCenterAuthInterceptor(apiServer))
                ;
    }

}
