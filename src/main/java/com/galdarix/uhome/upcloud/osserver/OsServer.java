/*
 * Describes one API endpoint for the shared ApiServer setup: a single base URL and the ordered
 * initers used to build its client. OsIniter comes first and brings the signing interceptor, and
 * the rest are common initers, among them a token verifier that the SeAsia server does not list.
 */
package com.galdarix.uhome.upcloud.osserver;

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

public class OsServer extends ApiServer {

    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList("https://os-api.example");
    }

    @Override
    public List<Initer> getIniterList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove initers from it.
        return Arrays.asList(
                new OsIniter(),
                new CacheIniter(), new LoggingIniter(), new TokenVerifierIniter(),
                new ScalarsConverterIniter(), new GsonConverterIniter(), new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(), new TimeoutIniter()
        );
    }

}
