/*
 * Decides whether a request should be recorded by matching its URL against a fixed list of
 * conditions built in the constructor. shouldIntercept returns true at the first condition whose
 * scheme, host and port equal the URL's and whose path prefix begins the encoded path, and false
 * when none match.
 */
package com.galdarix.uhome.upcloud.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * request filter，确认符合哪些条件的请求可以记录
 */
public class TraceRequestFilter implements RequestFilter {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String HOST_UWS = "gateway.vendor.example";
    private static final String HOST_UHOME = "service.vendor.example";

    /**
     * Filled once in the constructor and only read afterwards.
     */
    private final List<Condition> conditions = new ArrayList<>();

    /**
     * Each host and path is registered once per scheme with its own port, so the same path on an
     * unlisted port or scheme does not match.
     */
    public TraceRequestFilter(){
        conditions.add(new Condition(SCHEME_HTTPS,HOST_UWS,443,"/"));
        conditions.add(new Condition(SCHEME_HTTP,HOST_UWS,80,"/"));

        conditions.add(new Condition(SCHEME_HTTPS,HOST_UHOME,7343,"/serviceAgent"));
        conditions.add(new Condition(SCHEME_HTTP,HOST_UHOME,7340,"/serviceAgent"));

        conditions.add(new Condition(SCHEME_HTTPS,HOST_UHOME,6503,"/openapi"));
        conditions.add(new Condition(SCHEME_HTTP,HOST_UHOME,6500,"/openapi"));

        conditions.add(new Condition(SCHEME_HTTPS,HOST_UHOME,6003,"/commonapp"));
        conditions.add(new Condition(SCHEME_HTTP,HOST_UHOME,6000,"/commonapp"));
    }

    @Override
    public boolean shouldIntercept(Request request) {
        HttpUrl url = request.url();
        String scheme = url.scheme();
        String host = url.host();
        int port = url.port();
        // The encoded path is tested, so percent-escapes are compared as written rather than
        // decoded.
        String path = url.encodedPath();
        for (Condition condition: conditions){
            if (TextUtils.equals(condition.scheme,scheme)
                    && TextUtils.equals(condition.host,host)
                    && condition.port == port
                    && startWithPrefix(path,condition.path)){
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null prefix matches any path; otherwise the source must be non-empty and start
     * with it, and since no segment boundary is checked, both /openapi/x and /openapiX match
     * /openapi.
     */
    private boolean startWithPrefix(String source, String prefix){
        return TextUtils.isEmpty(prefix) || (!TextUtils.isEmpty(source) && source.startsWith(prefix));
    }

    private class Condition{
        String scheme;
        String host;
        int port;
        String path;

        Condition(String scheme, String host, int port, String path) {
            this.scheme = scheme;
            this.host = host;
            this.port = port;
            this.path = path;
        }
    }
}
