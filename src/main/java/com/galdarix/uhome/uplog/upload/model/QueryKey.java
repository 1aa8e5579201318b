/*
 * Header names that LogUploader.buildHeaderParam uses as keys; fields in an interface are
 * implicitly public static final constants.
 */
package com.galdarix.uhome.uplog.upload.model;

public interface QueryKey {
    String filename = "filename";
    String appId = "appId";
    String clientId = "clientId";
    String appVersion = "appVersion";
    String buildId = "buildId";
    String upmAppId = "upmAppId";
    String timestamp = "timestamp";
    String systemInfo = "systemInfo";
    String modelInfo = "modelInfo";
}
