/*
 * Adds an UpCommonSignInterceptor for the ApiServer to an OkHttp client builder, creating the
 * builder when null is passed.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

/**
 * 配置签名的拦截器
 */
public class UpCommonSignIniter implements OkHttpIniter {

  @Override
  public Object initialize(Object builder, ApiServer apiServer, Context context) {
    UpCloudLog.logger().info("UpCommonSignIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
    // Any non-null builder must be an OkHttpClient.Builder, else the cast throws
    // ClassCastException.
    OkHttpClient.Builder b = builder == null ? new OkHttpClient.Builder() : (OkHttpClient.Builder) builder;
    return b.addInterceptor(new UpCommonSignInterceptor(apiServer));
  }

}
