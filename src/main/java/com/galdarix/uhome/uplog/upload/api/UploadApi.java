/*
 * Declares the Retrofit endpoint for log uploads: a POST to upload/logfile that carries the given
 * headers and a multipart body, under one of two base URLs chosen by environment.
 */
package com.galdarix.uhome.uplog.upload.api;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UploadApi {

    String YS_BASE_URL = "https://staging.example/applog/v1/";
    String SC_BASE_URL = "https://prod.example/applog/v1/";

    @POST("upload/logfile")
    Observable<ResponseBody> uploadFile(@HeaderMap HashMap<String, Object> headers,
            @Body MultipartBody body);
}
