// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns): its resolving cloud cannot be reached here, so the service it hands out resolves through the JVM's resolver.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    /** The service of the account configured for the app (none is configured here). */
    public static HttpDnsService getService(Context context) {
        return getService(context, "", "");
    }

    /** One service per account, as the SDK keeps it. */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
