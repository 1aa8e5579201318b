/*
 * Configures a resource endpoint reached through one fixed base URL, with basic authentication,
 * logging, RxJava2 call adapting and eager validation. It lists no converter, cache or signing
 * initers, and onOkHttpBuilderCreated sets the client's read and connect timeouts to 60 seconds
 * each.
 */
package com.galdarix.uhome.upcloud.resourceserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.BasicAuthIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UplusResourceServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList("https://resources.example:7343/serviceAgent/rest/resources/");
    }

    @Override
    public List<Initer> getIniterList() {
        return Arrays.asList(
                new BasicAuthIniter("admin", "YOUR_PASSWORD"),
                new LoggingIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter()
        );
    }

    @Override
    protected OkHttpClient.Builder onOkHttpBuilderCreated(OkHttpClient.Builder builder, Context context) {
        // Returns the builder it was given, after setting both timeouts on it.
        return builder
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
    }
}
