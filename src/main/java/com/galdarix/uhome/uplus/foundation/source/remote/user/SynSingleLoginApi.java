/*
 * Retrofit interface for one GET that queries single-login state. Every header is taken from the
 * caller's map, and the two key constants are declared alongside it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface SynSingleLoginApi {

    String BASE_URL = "https://sync.example";
    String BASE_URL_TEST = "https://sync-test.example";

    String USER_ID_KEY = "uhomeUserId";
    String CLIENT_ID_KEY = "clientId";

    /**
     * The leading slash makes the path absolute, so it replaces any path segment in the base URL.
     */
    @GET("/osyn/login/api/v1/querySingleLogin")
    Observable<QuerySingleLoginRespBody> querySingleLogin(@HeaderMap Map<String, String> headerMap);
}
