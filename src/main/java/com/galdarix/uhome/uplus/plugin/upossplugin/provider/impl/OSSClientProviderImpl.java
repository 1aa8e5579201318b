/*
 * Default OSSClientProvider that keeps the last client it created, so later getOSSClient calls can
 * return it.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.OSSClientProvider;

public class OSSClientProviderImpl implements OSSClientProvider {
    /**
     * Stays null until createOSSClient runs, so getOSSClient returns null before then.
     */
    private OSSClient ossClient = null;

    @Override
    public OSSClient createOSSClient(Context context, String endpoint, OSSCredentialProvider ossCredentialProvider, ClientConfiguration configuration) {
        // Each call builds a new client and replaces the stored one, so earlier clients can no
        // longer be reached through this provider.
        ossClient = new OSSClient(context, endpoint, ossCredentialProvider, configuration);
        return ossClient;
    }

    @Override
    public OSSClient getOSSClient() {
        return ossClient;
    }
}
