/*
 * Separates creating an OSS SDK client from fetching it again later, so one component builds the
 * client and others reuse it through getOSSClient.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

public interface OSSClientProvider {
    OSSClient createOSSClient(Context context, String endpoint, OSSCredentialProvider ossCredentialProvider, ClientConfiguration configuration);

    OSSClient getOSSClient();
}
