/*
 * Configures the uws server: one base URL, an initer list headed by UwsIniter, and a hook that
 * sets client timeouts. UwsIniter supplies the signing interceptor, and the other initers come
 * from the shared common package. The message server uses the same set apart from its first entry.
 */
package com.galdarix.uhome.upcloud.uws;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.CacheIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.TokenVerifierIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UplusWebServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // This base URL has no path and no trailing slash, unlike the other servers' URLs.
        return Collections.singletonList("https://uws.appliance.example");
    }

    @Override
    public List<Initer> getIniterList() {
        return Arrays.asList(
                new UwsIniter(),
                new CacheIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }

    @Override
    public OkHttpClient.Builder onOkHttpBuilderCreated(OkHttpClient.Builder builder, Context context) {
        // Sets read, connect and write timeouts to 15 seconds each on the builder it receives, and
        // returns that same builder.
        return builder.readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
    }
}
