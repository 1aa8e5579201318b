/*
 * Registers Retrofit's scalars converter, which handles String, primitive and boxed-primitive
 * bodies as plain text. It creates a builder when given null and casts the untyped argument in
 * initialize.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.RetrofitIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ScalarsConverterIniter implements RetrofitIniter {

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((Retrofit.Builder) builder, apiServer, context);
    }

    public Retrofit.Builder configure(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("ScalarsConverterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new Retrofit.Builder();
        }
        // Takes effect for those types only when it is registered before a catch-all converter
        // such as Gson.
        return builder.addConverterFactory(ScalarsConverterFactory.create());
    }
}
