/*
 * Abstracts where recordings are stored: returns a directory path for an Activity.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.app.Activity;

public interface FilePathProvider {

    String provideFilePath(Activity target);
}
