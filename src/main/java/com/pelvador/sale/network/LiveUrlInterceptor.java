/*
 * Requests without the urlName header pass through untouched. For the mudu value, the scheme, host
 * and port are replaced with those of Const.EV.getUrl() while the path and query are kept, and a
 * token header is added when MuDuUserManger returns a non-empty one. Any other urlName value only
 * loses the header.
 */
package com.pelvador.sale.network;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.sale.Const;
import com.pelvador.sale.app.MuDuUserManger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests that name a server in the "urlName" header go to that server: "mudu" is the live-sale
 * server of the current environment, and they carry the live user's token (from the SSO exchange)
 * when there is one. The urlName header itself is not sent.
 */
public class LiveUrlInterceptor implements Interceptor {
    private static final String HEADER = "urlName";
    private static final String MUDU = "mudu";
    private static final String TOKEN = "token";

    /** The context is the application's; the server choice needs nothing from it. */
    public LiveUrlInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String name = request.header(HEADER);
        if (name == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(HEADER);
        if (MUDU.equals(name)) {
            // HttpUrl.get throws IllegalArgumentException when the configured URL is not a valid
            // http or https URL.
            HttpUrl base = HttpUrl.get(Const.EV.getUrl());
            // Only the origin changes, so a request whose path is /live/info keeps that path on
            // the environment's host.
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
            builder.url(url);
            String token = MuDuUserManger.getUserResponseToken();
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any token header the request already had rather than adding a
                // second one.
                builder.header(TOKEN, token);
            }
        }
        return chain.proceed(builder.build());
    }
}
