/*
 * Retrofit interface for the version check. It posts a VersionRequest as the JSON body and emits
 * the parsed VersionResponse as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.version.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VersionServerApi {

    String BASE_URL = "https://app.server.example/";

    @POST("secuag/common/appversion")
    Observable<VersionResponse> checkVersion(@Body VersionRequest versionRequest);
}
