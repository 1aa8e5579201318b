/*
 * Wraps a request body as the only part of a multipart/form-data body, with the part named file
 * and the file's name as its filename.
 */
package com.galdarix.uhome.uplog.upload.retrofit;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBuilder {

    public static MultipartBody fileToMultipartBody(File file, RequestBody body) {
        //构建body
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("file", file.getName(), body);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }
}
