/*
 * Uploads a local file in two network steps: it asks the resource service for an upload URL and
 * id, then sends the file to that URL. The typed upload methods each pass a fixed resource type
 * and media type to uploadResource. Nothing runs until the returned Observable is subscribed. A
 * directory, a failed apply response or an I/O error reaches the subscriber as onError, while an
 * unsuccessful HTTP upload comes back as a normal response carrying its status.
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.upcloud.resourceserver.UplusResourceServer;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class UpResourceUploader {
    /**
     * Created once per uploader instance; this API and the one below share a base URL but are
     * built with different server classes.
     */
    private UpResourceApi.ApplyResourceUrlApi applyResourceUrlApiApi = UpCloud.getInstance()
            .createRetrofitApi(
                    UplusOpenApi.class, "https://resources.example:7343/serviceAgent/rest/resources/",
                    UpResourceApi.ApplyResourceUrlApi.class);

    private UpResourceApi.UploadResourceFileApi uploadResourceFileApi = UpCloud.getInstance()
            .createRetrofitApi(
                    UplusResourceServer.class, "https://resources.example:7343/serviceAgent/rest/resources/",
                    UpResourceApi.UploadResourceFileApi.class);

    public Observable<UploadResourceResponse> uploadTextFile(String userId, File file) {
        return uploadResource(userId, file, "text", "text");
    }

    public Observable<UploadResourceResponse> uploadImageFile(String userId, File file) {
        return uploadResource(userId, file, "image", "image");
    }

    public Observable<UploadResourceResponse> uploadAudioFile(String userId, File file) {
        return uploadResource(userId, file, "audio", "audio");
    }

    public Observable<UploadResourceResponse> uploadVideoFile(String userId, File file) {
        return uploadResource(userId, file, "video", "video");
    }

    public Observable<UploadResourceResponse> uploadBinaryFile(String userId, File file) {
        return uploadResource(userId, file, "binary", "application");
    }

    public Observable<UploadResourceResponse> uploadResource(String userId, File file, String resourceType, String mediaType) {
        return Observable.just(file)
                .map(resourceFile -> {
                    if (resourceFile.isDirectory()) throw new IllegalArgumentException("The resourceFile is a directory !");

                    // Uses the captured file, which is the same object as resourceFile because the
                    // stream starts from Observable.just(file).
                    String fileName = file.getName();
                    int dotIndex = fileName.lastIndexOf('.');
                    // Only the text after the last dot counts: "report.tar.gz" gives "gz",
                    // ".profile" gives "profile", "README" gives "".
                    String extendedName = dotIndex < 0 ? "" : fileName.substring(dotIndex + 1);

                    return new ApplyResourceUrlRequest(userId, resourceType, extendedName);
                })
                .flatMap(applyResourceApiRequest -> applyResourceUrlApiApi.applyResourceUrl(applyResourceApiRequest))
                .flatMap(applyResourceUrlResponse -> {
                    // Throwing here turns a rejected apply step into onError, so no upload request
                    // is made.
                    if (!applyResourceUrlResponse.isSuccess()) throw new IllegalStateException(String.format("The response from applyResourceUrl indicates an error ! retCode = %s, retInfo = %s", applyResourceUrlResponse.getRetCode(), applyResourceUrlResponse.getRetInfo()));
                    RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
                    return uploadResourceFileApi.uploadResourceFile(applyResourceUrlResponse.getResourceUrl(), requestBody)
                            .doOnNext(uploadResponse -> dumpUploadResponse(uploadResponse))
                            .map(uploadResponse -> uploadResponse.isSuccessful() ? new UploadResourceResponse("00000", "SUCCESS", applyResourceUrlResponse.getResourceId(), applyResourceUrlResponse.getResourceUrl()) : new UploadResourceResponse(String.valueOf(uploadResponse.code()), uploadResponse.message()));
                });
    }

    /**
     * Reads the whole body in order to log it, which uses up the body, so later steps may rely
     * only on the status code and message. Read errors are printed and swallowed so logging cannot
     * fail the upload.
     */
    private void dumpUploadResponse(Response<ResponseBody> uploadResponse) {
        try {
            ResponseBody body = uploadResponse.body();
            String bodyContent = body == null ? "null" : body.string();
            UpCloudLog.logger().info("uploadResponse = \n{}", bodyContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
