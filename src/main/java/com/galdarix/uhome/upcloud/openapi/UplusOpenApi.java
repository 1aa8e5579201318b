/*
 * ApiServer subclass for the open API: one base url and setup steps headed by OpenApiIniter, which
 * installs header completion and MD5 signing, followed by caching, logging, token verification,
 * scalar and Gson converters, the RxJava2 call adapter, eager validation and timeouts.
 */
package com.galdarix.uhome.upcloud.openapi;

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
import java.util.List;

public class UplusOpenApi extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Arrays.asList(
                "https://openapi.cloud.example:7343"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // Unlike OmsAppApiServer, this list adds CacheIniter and TokenVerifierIniter and uses
        // OpenApiIniter in place of the app-server header and sign initers.
        return Arrays.asList(
                new OpenApiIniter(),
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
}
