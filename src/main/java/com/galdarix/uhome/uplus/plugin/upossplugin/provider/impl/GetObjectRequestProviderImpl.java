/*
 * Default GetObjectRequestProvider: it passes the bucket name and object key straight to the SDK's
 * GetObjectRequest constructor without checking them.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.GetObjectRequestProvider;

public class GetObjectRequestProviderImpl implements GetObjectRequestProvider {
    @Override
    public GetObjectRequest provideGetObjectRequest(String bucketName, String objectKey) {
        return new GetObjectRequest(bucketName, objectKey);
    }
}
