/*
 * OkHttp-level initer that adds a HeaderSignInterceptor bound to the given ApiServer to the client
 * builder it receives.
 */
package com.galdarix.uhome.upcloud.openapi;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class OpenApiIniter implements OkHttpIniter {
	@Override
	public Object initialize(Object retrofitBuilder, ApiServer apiServer, Context applicationContext) {
		// The generic builder argument must be an OkHttpClient.Builder, or the cast throws
		// ClassCastException.
		return configureBuilder((OkHttpClient.Builder) retrofitBuilder, apiServer, applicationContext);
	}

	public OkHttpClient.Builder configureBuilder(OkHttpClient.Builder okBuilder, ApiServer apiServer, Context applicationContext) {
		UpCloudLog.logger().info("OpenApiIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", okBuilder, apiServer, applicationContext);
		// A null builder is replaced by a new one, so callers must keep using the returned
		// builder.
		if (okBuilder == null) {
			okBuilder = new OkHttpClient.Builder();
		}
		return okBuilder
				.addInterceptor(new HeaderSignInterceptor(apiServer));
	}
}
