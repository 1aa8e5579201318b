/*
 * Builds a File object for the path without touching the disk; nothing is created, and a null path
 * makes the File constructor throw NullPointerException.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FileProvider;

import java.io.File;

public class FileProviderImpl implements FileProvider {
    @Override
    public File createFile(String path) {
        return new File(path);
    }
}
