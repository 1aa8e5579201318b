/*
 * Delegates each check to java.io.File, treating a null file as neither existing nor a file
 * instead of throwing.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.delegate;

import java.io.File;

/**
 * The default {@link FileDelegate}: asks the file system.
 */
public class FileDelegateImpl implements FileDelegate {

    @Override
    public boolean exists(File file) {
        return file != null && file.exists();
    }

    @Override
    public boolean isFile(File file) {
        return file != null && file.isFile();
    }
}
