/*
 * Adds an UpCommonHeadersInterceptor built from the ApiServer to an OkHttp client builder and
 * returns that builder.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

/**
 * 附加通用的公共HEADERS
 */
public class UpCommonHeadersIniter implements OkHttpIniter {

  @Override
  public Object initialize(Object builder, ApiServer apiServer, Context context) {
    UpCloudLog.logger().info("UpCommonHeadersIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
    // A null builder starts a fresh one; any other value must be an OkHttpClient.Builder or the
    // cast throws.
    OkHttpClient.Builder b = builder == null ? new OkHttpClient.Builder() : (OkHttpClient.Builder) builder;
    return b.addInterceptor(new UpCommonHeadersInterceptor(apiServer));
  }

}
