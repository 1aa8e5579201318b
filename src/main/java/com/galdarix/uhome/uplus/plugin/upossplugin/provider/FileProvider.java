/*
 * Abstracts how files and the app's external files directory are obtained, so the implementation
 * can be substituted.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider;

import android.content.Context;

import java.io.File;

public interface FileProvider {
    File getExternalFilesDir(Context context);
    File createFile(String parent, String child);
    File createFile(String path);
}
