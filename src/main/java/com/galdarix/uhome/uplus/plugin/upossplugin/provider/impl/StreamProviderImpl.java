/*
 * Default StreamProvider built on java.io. It only constructs streams and leaves closing them to
 * the caller.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl;

import com.galdarix.uhome.uplus.plugin.upossplugin.provider.StreamProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamProviderImpl implements StreamProvider {
    @Override
    public OutputStream openOutputStream(File file) throws FileNotFoundException {

        // FileOutputStream truncates an existing file. It throws FileNotFoundException when the
        // file cannot be opened, for example when its parent directory does not exist.
        return new FileOutputStream(file);
    }

    @Override
    public BufferedInputStream createBufferedInputStream(InputStream inputStream) {
        // Uses the default buffer size. Closing the returned stream also closes the wrapped one.
        return new BufferedInputStream(inputStream);
    }

    @Override
    public BufferedOutputStream createBufferedOutputStream(OutputStream outputStream) {
        return new BufferedOutputStream(outputStream);
    }


}
