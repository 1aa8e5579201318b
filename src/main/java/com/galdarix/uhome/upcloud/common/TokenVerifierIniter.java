/*
 * Adds a TokenVerifier interceptor to an OkHttp client builder, handing it the ApiServer, the
 * context and the flag for updating the default token config.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

/**
 * 配置校验accessToken的拦截器
 * 支持配置是否更新默认token配置
 * 如果不配置isUpdateDefaultTokenConfig，缺省不更新
 */
public class TokenVerifierIniter implements OkHttpIniter {
    /**
     * Stays false unless the one-argument constructor sets it, so the no-argument constructor
     * leaves the default token config un-updated.
     */
    private boolean isUpdateDefaultTokenConfig = false;

    public TokenVerifierIniter() {
    }

    public TokenVerifierIniter(boolean isUpdateDefaultTokenConfig) {
        this.isUpdateDefaultTokenConfig = isUpdateDefaultTokenConfig;
    }

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("TokenVerifierIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        // A null builder starts a fresh OkHttpClient.Builder; any other value must be an
        // OkHttpClient.Builder or the cast throws ClassCastException.
        OkHttpClient.Builder b = builder == null ? new OkHttpClient.Builder() : (OkHttpClient.Builder) builder;
        return b.addInterceptor(new TokenVerifier(apiServer,isUpdateDefaultTokenConfig,context));
    }
}
