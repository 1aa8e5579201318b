/*
 * Keeps the path of an audio directory under the external storage root; the class cannot be
 * instantiated.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.utils;

import android.os.Environment;

public class StringHelper {

    /**
     * 外部存储中的音频目录
     */
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/haier/audio/";

    private StringHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
