/*
 * Builds the OSS SDK download request for a bucket and object key.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;

public interface GetObjectRequestProvider {
    GetObjectRequest provideGetObjectRequest(String bucketName, String objectKey);
}
