/*
 * Default file provider: a null file counts as absent with length 0, and deleteDB returns false
 * without touching any file.
 */
package com.galdarix.uhome.uplus.uptrace.provider.impl;

import com.galdarix.uhome.uplus.uptrace.provider.FileProvider;

import java.io.File;

public class FileProviderImpl implements FileProvider {

    @Override
    public boolean exists(File file) {
        return file != null ? file.exists() : false;
    }

    @Override
    public long length(File file) {
        return file != null ? file.length() : 0L;
    }

    @Override
    public boolean deleteDB() {
        return false;
    }
}
