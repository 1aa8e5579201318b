/*
 * Filesystem helpers for log storage: building a log path and creating its parent directories,
 * summing sizes under a directory, deleting a tree, and listing files whose names do not end in
 * "zip". getFiles walks the tree recursively and feeds listFileSortByModifyTime, while
 * getFileSizeBytes walks it breadth-first with a queue.
 */
package com.galdarix.uhome.uplog.core.utils;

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
     * Creates the parent directories of path, not path itself, so path should name a file; returns
     * true when the parent already exists or mkdirs succeeds.
     */
    public static boolean createLogDir(String path) {
        boolean create = true;

        File file = new File(path);
        if (!file.getParentFile().exists()) {
            create = file.getParentFile().mkdirs();
        }
        return create;
    }

    /**
     * Joins rootDir and name with one slash, e.g. "/logs" + "a.log" and "/logs/" + "a.log" both
     * give "/logs/a.log", after making sure /logs exists; the result of createLogDir is ignored.
     */
    public static String createLogPath(String rootDir, String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(rootDir);
        if (!rootDir.endsWith("/")) builder.append("/");
        builder.append(name);
        createLogDir(builder.toString());
        return builder.toString();
    }

    /**
     * Sums the root's entries, queues each directory found in subDirs and lists it in turn, so
     * deep trees need no recursion; returns 0 for an empty path or a missing root.
     */
    public static long getFileSizeBytes(String filePath){
        AtomicLong totalSizes = new AtomicLong(0);
        if (isEmptyString(filePath)) return totalSizes.get();
        File dirFile = new File(filePath);
        if (dirFile.exists()) {
            LinkedList<File> subDirs = new LinkedList<>();
            computeSubFiles(totalSizes, subDirs, dirFile.listFiles());
            while (!subDirs.isEmpty()) {
                computeSubFiles(totalSizes, subDirs, subDirs.removeFirst().listFiles());
            }
        }
        return totalSizes.get();
    }

    private static void computeSubFiles(AtomicLong totalSizes, LinkedList<File> subDirs, File[] files) {
        if (files == null || files.length == 0) return;

        for (File file : files) {
            totalSizes.addAndGet(file.length());
            if (file.isDirectory()) subDirs.add(file);
        }
    }

    /**
     * Deletes children depth-first because File.delete only removes empty directories; stops at
     * the first failure, which can leave a partly deleted tree, and reports any exception as
     * false.
     */
    public static boolean deleteFile(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if(files!=null && files.length > 0) {
                    for (File child : files) {
                        //递归调用
                        boolean res = deleteFile(child);
                        //只要有文件或者目录删除失败,就返回false
                        if (!res) {
                            return false;
                        }
                    }
                }
            }
            //如果是文件,直接删除,如果是空目录,也直接删除
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends matching files to the caller's list and returns that same list; a path that is not a
     * directory leaves it unchanged.
     */
    public static List<File> getFiles(String filePath, List<File> resultFiles) {
        File rootFile = new File(filePath);
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        getFiles(file.getAbsolutePath(), resultFiles);
                    } else {
                        if (!file.getName().endsWith("zip"))
                            resultFiles.add(file);
                    }
                }
            }
        }
        return resultFiles;
    }


    public static List<File> listFileSortByModifyTime(String directory) {
        List<File> resultFiles = getFiles(directory, new ArrayList<>());
        if (resultFiles.size() > 0) {
            // Ascending lastModified, so the oldest file comes first.
            Collections.sort(resultFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File newFile) {
                    return Long.compare(file.lastModified(), newFile.lastModified());
                }
            });
        }
        return resultFiles;
    }

    /**
     * Checks only the names of direct children, so a subdirectory whose name does not end in "zip"
     * also counts as a file.
     */
    public static boolean haveFilesUnderPath(String path) {
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            return false;
        }

        String[] children = rootFile.list();
        if (children == null || children.length == 0) {
            return false;
        }

        for (String child : children) {
            if (!child.endsWith("zip")) {
                return true;
            }
        }
        return false;
    }
}
