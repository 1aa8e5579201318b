package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FilePathProvider;

public class FilePathProviderImpl implements FilePathProvider {
    @Override
    public String provideFilePath(Activity target) {
        // The external cache dir can be null when external storage is unavailable, which would
        // throw NullPointerException here.
        return target.getExternalCacheDir().getAbsolutePath();
    }
}
