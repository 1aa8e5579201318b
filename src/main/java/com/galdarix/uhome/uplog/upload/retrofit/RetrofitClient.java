/*
 * Sends a file as a multipart POST through the shared Retrofit instance and feeds the result into
 * a FileUploadObserver. The request runs on the RxJava io scheduler, while onNext, onError and
 * onComplete are delivered on the Android main thread.
 */
package com.galdarix.uhome.uplog.upload.retrofit;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.upload.api.UploadApi;
import com.galdarix.uhome.uplog.upload.helper.FileUploadObserver;
import com.galdarix.uhome.uplog.upload.helper.UpLoadFileRequestBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/**
 * 使用 Retrofit2 + RxJava 上传日志文件
 */
public class RetrofitClient {

    private final Retrofit retrofit;

    private static RetrofitClient client;

    /**
     * The first environment passed decides the client; once it is set, later environments are
     * ignored.
     */
    public static RetrofitClient getInstance(UpLogEnvDef envDef) {
        if (client == null) {
            synchronized (RetrofitClient.class) {
                client = new RetrofitClient(envDef);
            }
        }
        return client;
    }

    private RetrofitClient(UpLogEnvDef envDef) {
        retrofit = RetrofitBuilder.buildRetrofit(envDef);
    }

    public void uploadFile(
            HashMap<String, Object> headerMap,
            File file,
            FileUploadObserver<ResponseBody> fileUploadObserver) {
        // The file part is sent as application/octet-stream, and progress goes to the same
        // observer that receives the result.
        UpLoadFileRequestBody requestBody = new UpLoadFileRequestBody("application/octet-stream",
                file, fileUploadObserver);
        // create builds the API proxy on each upload, and subscribing starts the request at once.
        retrofit.create(UploadApi.class)
                .uploadFile(headerMap, MultipartBuilder.fileToMultipartBody(file, requestBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);
    }

}
