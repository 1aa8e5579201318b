/*
 * Defines one API server by listing its candidate base URLs and the initers that set up its OkHttp
 * and Retrofit builders. It also sets 15-second read, connect and write timeouts in the
 * builder-creation hook. The list mixes OkHttp initers and Retrofit initers, and each initer casts
 * the builder it receives to its own type.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.CacheIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.TokenVerifierIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UplusAppServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Arrays.asList(
                "https://appserver.example:7583",
                "https://appserver.example:9063",
                "https://gateway.example",
                "https://appserver.example:443");
    }

    @Override
    public List<Initer> getIniterList() {
        // The scalars converter comes before the Gson converter because Retrofit tries converter
        // factories in registration order, and Gson would otherwise claim String and primitive
        // bodies.
        return Arrays.asList(
                new AppServerHeadersIniter(),
                new AppServerSignIniter(),
                new CacheIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(true),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }

    @Override
    protected OkHttpClient.Builder onOkHttpBuilderCreated(OkHttpClient.Builder builder, Context context) {
        // No call timeout is set here; TimeoutIniter in the list above sets one, along with its
        // own 15-second values.
        return builder
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
    }
}
