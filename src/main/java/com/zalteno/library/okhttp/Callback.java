/*
 * OkHttp calls exactly one of the two methods per request; the callee must close a response passed
 * to onResponse.
 */
package com.zalteno.library.okhttp;

import java.io.IOException;

/**
 * Result of an asynchronous request: a failure before any response, or the response.
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
