/*
 * Defines the SeAsia endpoint: one base URL plus the initers that set up its client. The header
 * initer is listed before the sign initer; OkHttp runs application interceptors in the order they
 * are added, so with the initers applied in list order the timestamp header is on a request before
 * it is signed.
 */
package com.galdarix.uhome.upcloud.seasia;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.CacheIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SeAsiaServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList("https://sea-api.example");
    }

    @Override
    public List<Initer> getIniterList() {
        return Arrays.asList(
                new SeAsiaHeadersIniter(),
                new SeAsiaSignIniter(),
                new CacheIniter(),
                new LoggingIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }
}
