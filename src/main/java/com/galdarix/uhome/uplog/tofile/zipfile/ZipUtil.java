/*
 * Packs log files into a zip with one entry per file, named by its bare file name; packSingleFile
 * wraps one file in a list and takes the same path.
 */
package com.galdarix.uhome.uplog.tofile.zipfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将日志文件打包为zip：每个文件以其文件名作为zip内的一项。
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Packs the files into zipFile, replacing it if present. Directories and missing files are
     * skipped; an IO error leaves no half-written zip behind.
     */
    public static void pack(List<File> files, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        // Creates missing parent directories first; if that fails, nothing is opened and the
        // IOException names the directory.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getAbsolutePath());
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Names drop the directory, so two files with the same name from different folders
                // collide: the second putNextEntry throws a ZipException, which the catch below
                // handles like any other IO error.
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            // Try-with-resources has already closed the stream when this runs, so the partial file
            // can be removed before the exception is rethrown.
            zipFile.delete();
            throw e;
        }
    }

    public static void packSingleFile(File file, File zipFile) throws IOException {
        pack(Collections.singletonList(file), zipFile);
    }
}
