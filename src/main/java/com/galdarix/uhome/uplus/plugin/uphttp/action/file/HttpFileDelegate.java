/*
 * A null file gives false from both checks instead of throwing, and isFile is also false for an
 * existing directory.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import java.io.File;

/**
 * The default {@link FileDelegate}: asks the file system.
 */
public class HttpFileDelegate implements FileDelegate {

    @Override
    public boolean exists(File file) {
        return file != null && file.exists();
    }

    @Override
    public boolean isFile(File file) {
        return file != null && file.isFile();
    }
}
