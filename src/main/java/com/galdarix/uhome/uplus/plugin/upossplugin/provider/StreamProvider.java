/*
 * Puts the opening of a file output stream and the buffering of input and output streams behind an
 * interface, so file I/O can be replaced.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProvider {
    OutputStream openOutputStream(File file) throws FileNotFoundException;
    BufferedInputStream createBufferedInputStream(InputStream inputStream);
    BufferedOutputStream createBufferedOutputStream(OutputStream outputStream);
}
