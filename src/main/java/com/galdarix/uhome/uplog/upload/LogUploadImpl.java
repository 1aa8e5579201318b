/*
 * Uploads each zip file in a list through the shared LogUploader, passing the app info provider
 * and the caller's callback to every upload.
 */
package com.galdarix.uhome.uplog.upload;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;

import java.io.File;
import java.util.List;

public class LogUploadImpl implements UploadFileDelegate {

    private final AppInfoProvider appInfoProvider;

    public LogUploadImpl(AppInfoProvider appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    // zip包在成功上传后删除。
    @Override
    public void uploadLogFile(List<File> zipFiles, UpLoadCallback callback) {
        // A null or empty list returns at once, so the callback gets no signal at all.
        if (zipFiles == null || zipFiles.isEmpty()) {
            return;
        }
        // Uploads run asynchronously and are not awaited, and the same callback receives separate
        // progress and result signals for each file.
        for (File file : zipFiles) {
            LogUploader.getInstance(appInfoProvider).uploadFile(file, callback);
        }
    }
}
