/*
 * Sets an HTTP Basic Authorization header on each request. The credentials are either encoded once
 * from a fixed username and password, or built again on every request from two server config keys.
 */
package com.galdarix.uhome.upcloud.common;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {
    private ApiServer server;
    private String credentials;
    private String usernameKey;
    private String passwordKey;

    public BasicAuthInterceptor(ApiServer server, String userName, String password, String usernameKey, String passwordKey) {
        this.server = server;
        // The fixed pair wins when both values are non-null. The keys are stored only when that
        // pair is incomplete, and construction fails when neither pair is complete.
        if (userName != null && password != null) {
            credentials = Credentials.basic(userName, password);
        } else if (!(usernameKey == null || passwordKey == null)) {
            this.usernameKey = usernameKey;
            this.passwordKey = passwordKey;
        } else {
            throw new IllegalArgumentException(String.format("ERROR! Invalid userName or password or their keys ! userName = %s, password = %s, userNameKey = %s, passwordKey = %s", new Object[]{userName, password, usernameKey, passwordKey}));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header the request already had instead of adding a
        // second one.
        return chain.proceed(chain.request().newBuilder().header("Authorization", getCredentials()).build());
    }

    private String getCredentials() {
        // A null credentials field means key mode, so each request picks up the current config
        // values.
        return this.credentials == null ? Credentials.basic(this.server.getConfig(this.usernameKey), this.server.getConfig(this.passwordKey)) : this.credentials;
    }
}
