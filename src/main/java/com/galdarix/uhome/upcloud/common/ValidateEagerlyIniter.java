/*
 * Turns on Retrofit's validateEagerly, so service interface methods are checked when create is
 * called rather than on their first use.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.RetrofitIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import retrofit2.Retrofit;

/**
 * 开启Retrofit的validateEagerly
 * <p>
 * 提早校验各接口定义，使问题尽快暴露。
 */
public class ValidateEagerlyIniter implements RetrofitIniter {

  @Override
  public Object initialize(Object builder, ApiServer apiServer, Context context) {
    UpCloudLog.logger().debug("ValidateEagerlyIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
    // A null builder gets a fresh Retrofit.Builder; any other value must be a Retrofit.Builder or
    // the cast throws.
    Retrofit.Builder b = builder == null ? new Retrofit.Builder() : (Retrofit.Builder) builder;
    return b.validateEagerly(true);
  }
}
