/*
 * Builds the OSS SDK upload request from a bucket name, object key and local file path.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface PutObjectRequestProvider {
    PutObjectRequest providePutObjectRequest(String bucketName, String objectKey, String filePath);
}
