/*
 * Fills in common request headers from the ApiServer config before each request goes on down the
 * OkHttp chain. addCommonHeaders copies the request, drops any header name the request already
 * carries, and adds each remaining header only when its value is non-null.
 */
package com.galdarix.uhome.upcloud.common;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudConstants;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpCommonHeadersInterceptor implements Interceptor {

  private ApiServer apiServer;

  public UpCommonHeadersInterceptor(ApiServer apiServer) {
    this.apiServer = apiServer;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    return (chain.proceed(addCommonHeaders(chain.request())));
  }

  /**
   * Values are supplied as Callables, so the config for a header the request already has is never
   * read.
   */
  private Request addCommonHeaders(Request request) {
    Request.Builder builder = request.newBuilder();

    Set<String> existHeaders = request.headers().names();
    // One timestamp is formatted per request, before any header is added, so every use within this
    // request sees the same value.
    String timestamp = UpCloudConstants.TIMESTAMP_FORMAT.format(new Date());

    // only headers the request does not already carry are added
    Observable.fromArray(
      pair("Content-Type", () -> apiServer.getConfig("contentType")),
      pair("appId", () -> apiServer.getConfig("appId")),
      pair("appVersion", () -> apiServer.getConfig("appVersion")),
      pair("clientId", ApiServer::getClientId),
      pair("accessToken", () -> apiServer.getConfig("accessToken")),
      pair("timestamp", () -> timestamp))
      .filter(p -> !existHeaders.contains(p.first))
      .forEach(p -> {
        String value = p.second.call();
        // A null config value leaves the header out instead of sending it empty.
        if (value != null) {
          builder.addHeader(p.first, value);
        }
      });
    // Returns a new Request built from the copy; the request passed in keeps its original headers.
    return builder.build();
  }

  private Pair<String, Callable<String>> pair(String header, Callable<String> value) {
    return Pair.create(header, value);
  }
}
