/*
 * Answers whether a File exists and whether it is a regular file.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import java.io.File;

public interface FileDelegate {
    boolean exists(File file);
    boolean isFile(File file);
}
