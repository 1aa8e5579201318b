/*
 * Groups the two Retrofit interfaces and the reply type of a resource upload.
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Retrofit APIs of UpResourceUploader: apply for an upload URL, then put the file there.
 */
public interface UpResourceApi {

    interface ApplyResourceUrlApi {
        /**
         * Relative path, resolved against the base URL of the Retrofit instance that creates this
         * API.
         */
        @POST("applyResourceUrl")
        Observable<ApplyResourceUrlResponse> applyResourceUrl(@Body ApplyResourceUrlRequest request);
    }

    interface UploadResourceFileApi {
        @PUT
        Observable<Response<ResponseBody>> uploadResourceFile(@Url String resourceUrl, @Body RequestBody body);
    }

    class ApplyResourceUrlResponse extends CommonResponse {
        private String resourceId;
        private String resourceUrl;

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
