/*
 * Resolves cache directories and creates them on demand. getCacheDir tries the app-specific
 * external cache first and falls back to the internal one. getSDCardCacheDir builds a folder under
 * the shared storage root when storage is mounted and writable. getOriginalCacheDir wraps a path
 * saved in preferences. A null or empty childDir means the base directory itself. The internal and
 * SD card folders get a .nomedia file.
 */
package com.galdarix.uhome.uplus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.log.Log;

import java.io.File;
import java.io.IOException;

/**
 * SDCard management utils
 * 存储辅助类
 */
public class StorageUtil
{
    private static final String TAG = "StorageUtil";

    /**
     * Relative to the external storage root. A childDir is appended directly after the trailing
     * separator.
     */
    private static final String EXT_BASE_PATH = "/haier/uplus" + File.separator;

    private StorageUtil()
    {
    }

    public static File getCacheDir(Context context)
    {
        return getCacheDir(context, null);
    }

    public static File getCacheDir(Context context, String childDir)
    {
        File appCacheDir = null;
        // Always true, so the internal cache is used only when the external lookup returns null.
        boolean preferExternal = true;
        if (preferExternal)
        {
            appCacheDir = getExternalCacheDir(context, childDir);
        }
        if (appCacheDir == null)
        {
            appCacheDir = getPrivateCacheDir(context, childDir);
        }
        return appCacheDir;
    }

    public static File getPrivateCacheDir(Context context)
    {
        return getPrivateCacheDir(context, null);
    }

    public static File getPrivateCacheDir(Context context, String childDir)
    {
        File appCacheDir = null;
        if (android.text.TextUtils.isEmpty(childDir)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getCacheDir(), File.separator + childDir);
        }

        // Reached only when childDir is empty and the context returned no cache dir. The path is
        // then built by hand from the package name.
        if (appCacheDir == null)
        {
            final String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/" + childDir;
            appCacheDir = new File(cacheDirPath);
        }
        try
        {
            if (!appCacheDir.exists())
            {
                // The mkdirs result is ignored. If the folder is still missing, creating .nomedia
                // throws IOException, which is only logged, and the File is returned anyway.
                appCacheDir.mkdirs();
            }
            new File(appCacheDir, ".nomedia").createNewFile();
        }
        catch (IOException e)
        {
            Log.logger().error(TAG, "Can't create \".nomedia\" file in application cache directory");
        }
        return appCacheDir;
    }

    public static File getExternalCacheDir(Context context)
    {
        return getExternalCacheDir(context, null);
    }

    public static File getExternalCacheDir(Context context, String childDir)
    {
        File extCacheDir = null;
        if (android.text.TextUtils.isEmpty(childDir)) {
            extCacheDir = context.getExternalCacheDir();
        } else {
            extCacheDir = new File(context.getExternalCacheDir(), File.separator + childDir);
        }

        // 外部存储不可用
        if (extCacheDir == null)
        {
            // No external cache is available. getCacheDir then falls back to the private cache.
            return null;
        }

        if (!extCacheDir.exists())
        {
            try
            {
                // A failed mkdirs returns null, which also makes getCacheDir fall back. No
                // .nomedia file is created on this path.
                if (extCacheDir.mkdirs() == false)
                {
                    return null;
                }
            }
            catch (Exception e)
            {
                Log.logger().error(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }

        }
        return extCacheDir;
    }

    public static File getSDCardCacheDir(Context context)
    {
        return getSDCardCacheDir(context, null);
    }

    public static File getSDCardCacheDir(Context context, String childDir)
    {
        String baseDir = EXT_BASE_PATH;
        if (!android.text.TextUtils.isEmpty(childDir)) {
            baseDir += childDir;
        }
        File appCacheDir = null;
        // Requires mounted storage and the WRITE_EXTERNAL_STORAGE permission. Otherwise the method
        // returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                hasExternalStoragePermission(context))
        {
            appCacheDir = new File(Environment.getExternalStorageDirectory(),
                    baseDir);

            if (!appCacheDir.exists())
            {
                // .nomedia is added only when this call creates the folder. An existing folder is
                // returned as it is.
                if (appCacheDir.mkdirs() == false)
                {
                    return null;
                }
                try
                {
                    new File(appCacheDir, ".nomedia").createNewFile();
                }
                catch (IOException e)
                {
                    Log.logger().error(TAG, "Can't create \".nomedia\" file in application external cache directory");
                }
            }
        }
        return appCacheDir;
    }

    public static boolean hasExternalStoragePermission(Context context)
    {
        // Also granted when the app itself holds the permission, not only when the calling process
        // does.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static File getOriginalCacheDir() {
        UpPreference.Editor pref = UpPreference.getInstance(UpBundlePolicy.BUNDLE_MAIN);
        // The stored path is wrapped without being checked or created.
        String dir = pref.getString("cacheDir");
        return new File(dir);
    }
}
