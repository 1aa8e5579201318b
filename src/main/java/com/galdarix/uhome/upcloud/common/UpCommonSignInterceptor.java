/*
 * Adds a sign header to each outgoing request, computed with Utils.sha256 over its path and query,
 * its body stripped of whitespace, the configured appId and appKey, and its timestamp header.
 */
package com.galdarix.uhome.upcloud.common;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpCommonSignInterceptor implements Interceptor {

  private ApiServer apiServer;

  public UpCommonSignInterceptor(ApiServer apiServer) {
    this.apiServer = apiServer;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    return (chain.proceed(signRequest(chain.request())));
  }

  private Request signRequest(Request request) throws IOException {
    String urlString = request.url().url().toString();
    if (!TextUtils.isEmpty(urlString)) {
      // strip scheme and host, keep path and query
      urlString = urlString.replaceAll("^(http://|https://)[^/]*", "");
    }
    String body = Utils.getRequestBodyAsString(request);
    if (body != null) {
      // Whitespace is removed everywhere, including inside string values, so a body {"a": "b c"}
      // is signed as {"a":"bc"}.
      body = body.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
    } else {
      // A missing body adds nothing to the string to sign.
      body = "";
    }
    // The timestamp header must already be on the request, so this interceptor needs to run after
    // whatever adds it; otherwise request.header returns null and string concatenation appends the
    // text "null".
    String stringToSign = urlString + body + apiServer.getConfig("appId") + apiServer.getConfig("appKey") + request.header("timestamp");
    String sign = Utils.sha256(stringToSign);
    // addHeader appends, so a request already carrying a sign header would send two.
    return request.newBuilder().addHeader("sign", sign).build();
  }

}
