/*
 * Image and file helpers used by the album plugin: compression, type check, Base64 encoding,
 * bitmap decoding from a path or from Base64, and saving a bitmap to the album. UpSaveImagesAction
 * treats a null decode or save result as a failure.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public interface FileUtilProvider {
    String zipFile(Activity activity, String sourcePath, int limitSize) throws IOException;

    boolean isImageFile(String imagePath);

    String encodeBase64File(String imagePath) throws Exception;

    Bitmap decodeBitmapFromPath(String imagePath);

    Bitmap decodeBitmapFromBase64(String imagePath);

    Uri saveBitMapToUpAlbum(Bitmap bitmap, File file, Context context);

}
