package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FilePathProvider;

public class FilePathProviderImpl implements FilePathProvider {
    @Override
    public String provideFilePath(Activity target) {
        // The external cache dir can be null when external storage is unavailable, in which case
        // no path is provided.
        java.io.File dir = target.getExternalCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
