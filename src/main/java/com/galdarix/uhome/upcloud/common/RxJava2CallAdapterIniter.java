/*
 * Registers the RxJava 2 call adapter factory on a Retrofit builder so that service methods can
 * return RxJava types. It creates a builder when given null, and initialize casts its untyped
 * argument to Retrofit.Builder.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.RetrofitIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxJava2CallAdapterIniter implements RetrofitIniter {

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((Retrofit.Builder) builder, apiServer, context);
    }

    public Retrofit.Builder configure(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("RxJava2CallAdapterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new Retrofit.Builder();
        }
        // Observables from create() run the call synchronously on the subscribing thread, so
        // callers choose the scheduler.
        return builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}
