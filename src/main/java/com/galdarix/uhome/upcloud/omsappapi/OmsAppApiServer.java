/*
 * ApiServer subclass that points the OmsAppApi client at a single base url and supplies its setup
 * steps: app-server headers and signing, logging, scalar and Gson converters, the RxJava2 call
 * adapter that lets getRasputinInfo return an Observable, eager validation and timeouts.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.appserver.AppServerHeadersIniter;
import com.galdarix.uhome.upcloud.appserver.AppServerSignIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OmsAppApiServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList(OmsAppApi.BASE_URL);
    }

    @Override
    public List<Initer> getIniterList() {
        // A new list of new initer instances is built on every call.
        return Arrays.asList(
                new AppServerHeadersIniter(),
                new AppServerSignIniter(),
                new LoggingIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }
}
