/*
 * Registers a Gson converter factory on a Retrofit builder, creating the builder when it is null.
 * The untyped initialize method casts its argument, so the argument must be a Retrofit.Builder or
 * null.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.RetrofitIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GsonConverterIniter implements RetrofitIniter {

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((Retrofit.Builder) builder, apiServer, context);
    }

    public Retrofit.Builder configure(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("GsonConverterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new Retrofit.Builder();
        }
        // Gson accepts any type, so converters that should claim specific types must be registered
        // before this one.
        return builder.addConverterFactory(GsonConverterFactory.create());
    }
}
