/*
 * Implements FileUtilProvider. Compression is done with the Luban library, and every other
 * operation delegates to the matching static helper in UpAlbumUtil. No state is held, so one
 * instance can serve any number of calls.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.FileUtilProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;

public class AlbumUtilProviderImpl implements FileUtilProvider {
    @Override
    public String zipFile(Activity activity, String path, int size) throws IOException {
        // Compression runs synchronously. The size argument becomes Luban's ignoreBy threshold,
        // the source path is passed to get(), and the path of the returned File is handed back.
        // Luban's IOException propagates to the caller.
        return Luban.with(activity).load(path).ignoreBy(size).get(path).getPath();
    }

    @Override
    public boolean isImageFile(String imagePath) {
        return UpAlbumUtil.isImageFile(imagePath);
    }

    @Override
    public String encodeBase64File(String path) throws Exception {
        return UpAlbumUtil.encodeBase64File(path);
    }

    @Override
    public Bitmap decodeBitmapFromPath(String imagePath) {
        return UpAlbumUtil.decodeBitmapFromPath(imagePath);
    }

    @Override
    public Bitmap decodeBitmapFromBase64(String imagePath) {
        return UpAlbumUtil.decodeBitmapFromBase64(imagePath);
    }

    @Override
    public Uri saveBitMapToUpAlbum(Bitmap bitmap, File file, Context context) {
        return UpAlbumUtil.saveBitMapToUpAlbum(bitmap, file, context);
    }

}
