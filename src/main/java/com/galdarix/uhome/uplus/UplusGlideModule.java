/*
 * Points Glide's disk cache at an "image/glide" folder, preferring the SD card cache location and
 * falling back to the app cache directory. It also turns off manifest module scanning.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.galdarix.uhome.uplus.util.StorageUtil;

import java.io.File;

@GlideModule
public class UplusGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File cacheDir = StorageUtil.getSDCardCacheDir(context, "image/glide");
        if (cacheDir == null) cacheDir = StorageUtil.getCacheDir(context, "image/glide");
        // If neither directory is available, no disk cache is set here and Glide keeps its
        // default.
        if (cacheDir != null) {
            // 1024 * 1024 * 100 is 104,857,600 bytes, a 100 MiB cap.
            int diskCacheSize = 1024 * 1024 * 100;
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.toString(), diskCacheSize));
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to scan the manifest for modules.
        return false;
    }

}
