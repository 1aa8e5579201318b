/*
 * Default FileProvider, backed directly by Android's Context and java.io.File.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl;

import android.content.Context;
import android.os.Environment;

import com.galdarix.uhome.uplus.plugin.upossplugin.provider.FileProvider;

import java.io.File;

public class FileProviderImpl implements FileProvider {
    @Override
    public File getExternalFilesDir(Context context) {

        // Returns the app-specific external Pictures directory. Android returns null here when
        // shared storage is unavailable, so callers must check for null.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    public File createFile(String parent, String child) {

        return new File(parent, child);
    }

    @Override
    public File createFile(String path) {
        return new File(path);
    }
}
