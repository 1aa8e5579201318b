/*
 * Adds a BasicAuthInterceptor to an OkHttp builder. The interceptor holds either a fixed username
 * and password or the two config keys under which the server stores them. The two-argument
 * constructor passes null keys, so that pair must be non-null, or the interceptor constructor
 * throws when configure runs.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class BasicAuthIniter implements OkHttpIniter {
    private String username;
    private String password;
    /**
     * These key names are looked up in the server config on every request, and only when the fixed
     * username or password is null.
     */
    private String usernameKey;
    private String passwordKey;

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((OkHttpClient.Builder) builder, apiServer, context);
    }

    public BasicAuthIniter(String username, String password) {
        this(username, password, null, null);
    }

    public BasicAuthIniter(String username, String password, String usernameKey, String passwordKey) {
        this.username = username;
        this.password = password;
        this.usernameKey = usernameKey;
        this.passwordKey = passwordKey;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("BasicAuthIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        // An invalid combination of arguments fails here with IllegalArgumentException, not when
        // this initer is constructed.
        return builder.addInterceptor(new BasicAuthInterceptor(apiServer, username, password, usernameKey, passwordKey));
    }
}
