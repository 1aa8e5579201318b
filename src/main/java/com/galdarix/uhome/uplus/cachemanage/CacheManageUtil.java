/*
 * Measures and deletes the app's caches: the internal cache dir, the external cache dir when
 * storage is mounted, and a usdk folder under the files dir; it also clears named
 * SharedPreferences. Sizes come from getFolderSize walking the tree recursively. Deletions go
 * through deleteDir, which empties a directory bottom-up via deleteFileByDirectory, leaving any
 * path held in the static whitelist. CleanCacheHelper fills that whitelist through setWhitelist
 * before cleaning, so entries only take effect if they are added before deleteDir runs.
 */
package com.galdarix.uhome.uplus.cachemanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理工具类
 */

public class CacheManageUtil {

    /**
     * Matched by path (File.equals), so any File naming a whitelisted path is kept.
     */
    private static List<File> whitelist = new ArrayList<>();

    /*
     * 读取app内存缓存的大小
     */
    public static long getInternalCacheSize(Context context) {
        // Stays 0 when measuring throws.
        long dataSize = 0;
        try {
            dataSize = getFolderSize(getInternalCacheFile(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSize;
    }

    /**
     * 清除app内存缓存
     */
    public static void cleanInternalCache(Context context) {
        // Results are ignored, so a folder that is missing or not fully removed is passed over
        // without error.
        deleteDir(getInternalCacheFile(context));
        deleteDir(getUsdkCacheFile(context));
    }

    /**
     * 内存缓存文件
     */
    private static File getInternalCacheFile(Context context) {
        return context.getCacheDir();
    }

    /**
     * @des usdk内存缓存文件
     */
    private static File getUsdkCacheFile(Context context) {
        // Example: a files dir of /data/data/pkg/files gives
        // /data/data/pkg/files/com.galdarix.uhome.usdk.
        String usdkFile = context.getFilesDir().getPath() + "/com.galdarix.uhome.usdk";
        return new File(usdkFile);
    }

    /**
     * SharedPreference缓存清理
     */
    public static void cleanSharedPreference(Context context, String pre) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(pre, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply writes asynchronously, so the file may not yet be empty on disk when this
            // method returns.
            editor.clear();
            editor.apply();
        }
    }


    /**
     * 读取usdk缓存大小
     */
    static long getUsdkTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize = getFolderSize(getUsdkCacheFile(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 读取app软件缓存文件大小
     */
    public static long getExternalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize = getFolderSize(getExternalCacheFile(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 清除app软件缓存
     */
    public static void cleanExternalCache(Context context) {
        deleteDir(getExternalCacheFile(context));
    }


    /**
     * app外部缓存文件
     */
    private static File getExternalCacheFile(Context context) {
        // Null when external storage is not mounted; getFolderSize then reports 0 and deleteDir
        // reports success without deleting anything.
        File dir = null;
        // 有内存卡的情况下
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getExternalCacheDir();
        }
        return dir;
    }


    /**
     * 清除文件包括文件夹，保留白名单中的文件
     */
    private static boolean deleteDir(File dir) {
        // Null means nothing to delete and counts as success.
        if (dir == null) {
            return true;
        }
        // 递归删除该路径下的所有文件
        boolean success = deleteFileByDirectory(dir);
        // 将当前路径下面的所有子路径清除完了之后，删除该目录。
        if (success && dir.exists()) {
            boolean needDelete = true;
            for (File file : whitelist) {
                // Path comparison. An equal path held in a different File object is kept too.
                if (dir.equals(file)) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                success = dir.delete();
            }
        }
        return success;

    }

    /**
     * Post-order walk: each child is removed before its parent because File.delete only removes
     * empty directories; e.g. cache/a/b.txt deletes b.txt, then a, then cache. The walk stops at
     * the first child that returns false, so that child's ancestors stay. A plain file skips the
     * loop and is deleted directly.
     */
    private static boolean deleteFileByDirectory(File dir) {
        if (dir != null && dir.isDirectory()
                && dir.list() != null) {
            // 递归的删除指定目录下面的所有内容
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {// 遍历该文件夹
                boolean success = deleteFileByDirectory(new File(dir,
                        children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        boolean needDelete = true;
        for (File file : whitelist) {
            if (dir.equals(file)) {
                needDelete = false;
                break;
            }
        }
        if (needDelete) {
            return dir.delete();// 删除该文件或已清空的文件夹
        }
        return false;
    }

    /**
     * 清除系统指定数据库
     */
    private static void cleanDatabaseByName(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }


    /**
     * 清除其他自定义路径下的文件，使用需小心，请不要误删，而造成无法挽回的结果
     *
     * @param cacheFile 缓存的文件
     */
    protected static void cleanCustomCache(File cacheFile) {
        // The path goes through deleteDir, so whitelist entries added earlier are kept.
        deleteDir(cacheFile);
    }


    /**
     * 设置清除缓存白名单
     *
     * @param whitelist 白名单列表
     */
    protected static void setWhitelist(List<File> whitelist) {
        // Appends rather than replaces. Repeated calls add duplicates, which is harmless for the
        // path check.
        CacheManageUtil.whitelist.addAll(whitelist);
    }

    /**
     * 获取文件夹大小
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/ 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
     */

    public static long getFolderSize(File file) {
        //xxx.listFile,xxx下面的文件夹或文件
        long size = 0;
        try {
            if (null != file) {
                File[] fileList = file.listFiles();
                // Each file adds its byte length and each folder adds its recursive total; e.g. a
                // 10-byte file plus a subfolder holding a 5-byte file gives 15. A failure at any
                // level is printed, and that level returns what it had summed so far.
                for (int i = 0; i < fileList.length; i++) {
                    //递归调用，把所有文件夹里边的文件都会计算出来
                    size = size + (fileList[i].isDirectory() ? getFolderSize(fileList[i]) : fileList[i].length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
