/*
 * Declares existence and regular-file checks on a File for implementations to answer.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.delegate;

import java.io.File;

public interface FileDelegate {
    boolean exists(File file);
    boolean isFile(File file);
}
