/*
 * Describes the message server: a single base URL ending in /ums, and the initers that build its
 * client. UmsIniter heads the list and adds the signing interceptor, and the others come from the
 * shared common package.
 */
package com.galdarix.uhome.upcloud.ums;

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

public class UplusMessageServer extends ApiServer {

    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList("https://uws.appliance.example/ums");
    }

    @Override
    public List<Initer> getIniterList() {
        // The list matches the uws server's except for the first entry, which supplies this
        // server's own signing interceptor.
        return Arrays.asList(
                new UmsIniter(),
                new CacheIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }}
