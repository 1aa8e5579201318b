/*
 * Static file helpers for the log writer. They build log paths and create parent folders, and
 * match a file name to an hour. They also measure a folder's total size, delete files or whole
 * folders, and list every file below a folder, oldest first.
 */
package com.galdarix.uhome.uplog.tofile.writefile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class WriteUtil {
    public static boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * filePath must have a parent part; returns false only when mkdirs fails, and true when the
     * parent already exists.
     */
    public static boolean createLogDir(String filePath) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            return file.getParentFile().mkdirs();
        }
        return true;
    }

    public static String createLogPath(String logFolderPath, String logName) {
        StringBuilder logPathBuilder = new StringBuilder();
        logPathBuilder.append(logFolderPath);

        if (!logFolderPath.endsWith(SymbolDef.PATH_SEPARATOR)) {
            logPathBuilder.append(SymbolDef.PATH_SEPARATOR);
        }
        logPathBuilder.append(logName);
        // Creates the parent folders as a side effect and ignores whether that worked.
        createLogDir(logPathBuilder.toString());
        return logPathBuilder.toString();
    }

    /**
     * Compares only the first currentHour.length() characters of the name, e.g. name "9_1.log" and
     * hour "9" match; a name shorter than the hour throws.
     */
    public static boolean isSameHour(String fileName, String currentHour) {
        int index = currentHour.length();
        String hourSub = fileName.substring(0, index);
        return currentHour.equals(hourSub);
    }

    /**
     * Returns 0 for an empty or missing path; otherwise walks the folder tree breadth-first, using
     * the list as a queue, and adds up every entry's length.
     */
    public static long getFileSizeBytes(String filePath) {
        AtomicLong atomicSize = new AtomicLong(0L);
        if (isEmptyString(filePath)) {
            return atomicSize.get();
        }

        // Sum the sizes of everything under the folder
        File folderFile = new File(filePath);
        if (folderFile.exists()) {
            // Breadth-first traversal instead of recursion
            LinkedList<File> list = new LinkedList<>();
            File[] files = folderFile.listFiles();
            computeSubFiles(atomicSize, list, files);
            while (!list.isEmpty()) {
                File[] temFiles = list.removeFirst().listFiles();
                computeSubFiles(atomicSize, list, temFiles);
            }
        }

        return atomicSize.get();
    }

    private static void computeSubFiles(AtomicLong atomicSize, LinkedList<File> list, File[] files) {
        if (files != null && files.length != 0) {
            for (File temp : files) {
                // Folders add their own reported length too, before their contents are queued.
                atomicSize.addAndGet(temp.length());
                if (temp.isDirectory()) {
                    list.add(temp);
                }
            }
        }
    }

    /**
     * Deletes children depth-first before the folder itself; stops at the first failure and
     * returns false, and whatever was already deleted stays deleted.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            // When deleting, you're going to delete the sub-file
            File[] suFiles = file.listFiles();
            if (suFiles != null && suFiles.length > 0) {
                for (File f : suFiles) {
                    boolean result = deleteFile(f);
                    if (!result) {
                        return false;
                    }
                }
            }
        }

        // Delete the file (delete the empty directory or delete the empty file or be the deleted file)
        return file.delete();
    }

    /**
     * Appends regular files only, descending into subfolders, and returns the list it was given; a
     * path that is not a folder adds nothing.
     */
    public static List<File> getFiles(String path, List<File> files) {
        File realFile = new File(path);
        if (realFile.isDirectory()) {
            File[] subFiles = realFile.listFiles();
            if (subFiles == null) {
                return files;
            }
            for (File file : subFiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 按修改时间来排序
     */
    public static List<File> listFileSortByModifyTime(String path) {
        // Ascending by lastModified, so index 0 is the oldest file, the one LogWriteThread deletes
        // first.
        List<File> list = getFiles(path, new ArrayList<File>());
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file, File newFile) {
                    return Long.compare(file.lastModified(), newFile.lastModified());
                }
            });
        }
        return list;
    }
}
