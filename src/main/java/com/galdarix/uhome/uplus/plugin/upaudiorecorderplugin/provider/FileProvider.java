/*
 * Abstracts turning a path string into a File, so creation is replaceable.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import java.io.File;

public interface FileProvider {

    File createFile(String path);

}
