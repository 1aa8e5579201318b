/*
 * Default PutObjectRequestProvider: it forwards the bucket name, object key and local file path
 * unchanged to the SDK's PutObjectRequest constructor and adds no metadata.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.PutObjectRequestProvider;

public class PutObjectRequestProviderImpl implements PutObjectRequestProvider {
    @Override
    public PutObjectRequest providePutObjectRequest(String bucketName, String objectKey, String filePath) {
        return new PutObjectRequest(bucketName, objectKey, filePath);
    }
}
