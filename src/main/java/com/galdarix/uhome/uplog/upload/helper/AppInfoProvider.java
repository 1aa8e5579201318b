/*
 * Supplies the environment and app identity values that LogUploader sends as upload request
 * headers.
 */
package com.galdarix.uhome.uplog.upload.helper;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;

public interface AppInfoProvider {

    UpLogEnvDef getLogEnv();

    String getAppId();

    String getClientId();

    String getUpmAppId();

    int getVersionCode();

    String getVersionName();
}
