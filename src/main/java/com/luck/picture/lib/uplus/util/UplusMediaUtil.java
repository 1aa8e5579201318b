/*
 * Helpers for picked media: they total the sizes of a list of LocalMedia, append that total to a
 * title as a K or M suffix, check whether a media item's file is on disk, and drop from a list the
 * items whose file is missing. filterErrorMedia relies on isMediaFileExist for each item.
 */
package com.luck.picture.lib.uplus.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class UplusMediaUtil {

    /**
     * Treats sizes as bytes; integer division picks the unit, so a total of 1572864 gives
     * "title(1.5M)", while 1048575 gives 0 MB and so "title(1023K)". A null or empty list returns
     * the title unchanged.
     */
    public static String getMediaSize(String title, List<LocalMedia> medias) {
        String result = title;

        if (null != medias && !medias.isEmpty()) {
            int size = 0;

            for (LocalMedia m : medias)
                size += m.getSize();

            if (size / 1024 / 1024 >= 1)
                result = String.format("%s(%sM)", result, new DecimalFormat("0.0").format(size / 1024.0f / 1024.0f));
            else result = String.format("%s(%sK)", result, size / 1024);
        }

        return result;
    }

    /**
     * Returns 0 for a null or empty list.
     */
    public static int getMediaSize(List<LocalMedia> medias) {
        int size = 0;

        if (null != medias && !medias.isEmpty()) {
            for (LocalMedia m : medias)
                size += m.getSize();
        }

        return size;
    }

    /**
     * From Android Q on, the Q copy path is tried before the real path; below Q, the plain path is
     * tried first. If both candidates are empty the item counts as missing.
     */
    public static boolean isMediaFileExist(LocalMedia m) {
        final String path = m.getPath();
        final String androidQPath = m.getAndroidQToPath();
        final String realPath = m.getRealPath();

        if (SdkVersionUtils.checkedAndroid_Q()) {
            if (!TextUtils.isEmpty(androidQPath))
                return new File(androidQPath).exists();
            else if (!TextUtils.isEmpty(realPath))
                return new File(realPath).exists();
            else return false;
        } else {
            if (!TextUtils.isEmpty(path))
                return new File(path).exists();
            else if (!TextUtils.isEmpty(realPath))
                return new File(realPath).exists();
            else return false;
        }
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException. The list must be
     * non-null and support removal.
     */
    public static void filterErrorMedia(List<LocalMedia> medias) {
        Iterator<LocalMedia> it = medias.iterator();

        while (true) {
            if (it.hasNext()) {
                LocalMedia m = it.next();

                if (!UplusMediaUtil.isMediaFileExist(m))
                    it.remove();

                continue;
            }

            return;
        }
    }
}
