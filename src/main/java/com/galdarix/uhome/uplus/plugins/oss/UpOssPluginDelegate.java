/*
 * Declares the four OSS operations the plugin exposes: initialize with STS credentials, then
 * upload, download and delete. Each reports through an UpBaseCallback of String, which UpOssPlugin
 * fills with JSON, sometimes calling it several times.
 */
package com.galdarix.uhome.uplus.plugins.oss;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssInitParamter;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssUploadParamter;

public interface UpOssPluginDelegate {
    void initAliyunOSS(Activity activity, OssInitParamter paramBean, UpBaseCallback<String> callback);

    void uploadFilesByAliyunOSS(OssUploadParamter paramBean, UpBaseCallback<String> callback);

    void downloadFilesByAliyunOSS(String bucketName, String objectKey, String uploadId,UpBaseCallback<String> callback);

    void deleteFilesByAliyunOSS(String bucketName, String objectKey, UpBaseCallback<String> callback);
}
