package com.pelvador.sale.network;

import android.content.Context;

import com.pelvador.sale.Const;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests that name a server in the "urlName" header go to that server: "mudu" is the live-sale
 * server of the current environment. The header itself is not sent.
 */
public class LiveUrlInterceptor implements Interceptor {
    private static final String HEADER = "urlName";
    private static final String MUDU = "mudu";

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
            HttpUrl base = HttpUrl.get(Const.EV.getUrl());
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
            builder.url(url);
        }
        return chain.proceed(builder.build());
    }
}
