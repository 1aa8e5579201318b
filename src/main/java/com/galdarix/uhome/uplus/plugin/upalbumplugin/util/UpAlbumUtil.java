/*
 * Helpers for the album plugin: they check whether a path holds a decodable image, report a file's
 * size in KB, convert between files or Base64 text and Bitmaps, and read a JSON array into
 * strings. They also pick the folder for saved photos, write a Bitmap as a JPEG both to a file and
 * to the system MediaStore image collection, and forward tracking events. Each method is static
 * and keeps no state. Decode and save failures are logged and turned into a null result, not
 * thrown; the Base64 file encoder and JSON reader are the only ones that pass exceptions on.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 相册插件
*/
public class UpAlbumUtil {

    public static String FILE_PREFIX = "file://";
    public static String VIRTUAL_PREFIX = "https://virtual.album.example/";

    /**
     * With inJustDecodeBounds set, only the header is read and no pixels are allocated; when the
     * header can't be decoded, outWidth stays -1, so the result is false.
     */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth != -1;
    }

    public static String fileSize(String filePath){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // Integer division truncates: 1500 reported bytes gives "1KB", and anything under 1024
            // gives "0KB". An unopenable path also ends in "0KB" below.
            return fis.available() / 1024 + "KB";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  0 + "KB";
    }

    /**
     * The whole file goes into one array sized from File.length(), and the result has no line
     * breaks, matching the NO_WRAP flag decodeBase64Str uses.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * String.valueOf converts each element, so a number 5 becomes "5" and JSONObject.NULL becomes
     * "null".
     */
    public static ArrayList<String> getListPaths(JSONArray jsonArray) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(String.valueOf(jsonArray.get(i)));
        }
        return list;
    }

    public static File getUpAlbumFile(Context mContext){
        File photoDir;
        // From Android Q the app-specific DCIM folder is used, which getExternalFilesDir creates
        // itself; older versions use a "uplus" folder under the public DCIM, created here and
        // logged as success or failure.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            photoDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        }else {
            photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "uplus");
            if (!photoDir.exists()) {
                boolean mkdirs = photoDir.mkdirs();
                UpAlbumPluginLog.logger().debug("创建图片文件夹{}: {}", mkdirs ? "成功" : "失败", photoDir.getPath());
            }
        }
        return photoDir;
    }

    /**
     * The JPEG goes into the given file first, then a second copy is written through the
     * MediaStore. The returned Uri is the MediaStore one, which is null if the insert fails or the
     * file write throws.
     */
    public static Uri saveBitMapToUpAlbum(Bitmap mBitmap, File file, Context mContext) {
        Uri mUri = null;
        try {
            try (FileOutputStream outputStream = new FileOutputStream(file);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
                //将位图写入
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                mUri = insertBitmapToSystemAlbum(mBitmap, file.getName(), mContext);
            }
        } catch (IOException e) {
            UpAlbumPluginLog.logger().error("UpSaveImagesAction bitMapToUri error", e);
        }
        return mUri;
    }

    public static Uri insertBitmapToSystemAlbum(Bitmap mBitmap, String fileName, Context mContext) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Q and later place the entry by a relative DCIM path; earlier versions need the absolute
        // target path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }else{
            values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+fileName);
        }
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the MediaStore refused the row, so nothing is written. A failed write
        // is only logged, and the Uri is still returned.
        if(uri != null) {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (outputStream != null) {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException e) {
                UpAlbumPluginLog.logger().error("UpSaveImagesAction save bitmap to system error", e);
            }
        }
        return uri;
    }

    public static Bitmap decodeBitmapFromPath(String filePath) {
        Bitmap bitmap = null;
        try {
            // decodeFile gives null for a missing or undecodable file, so callers must check for
            // null either way.
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("UpSaveImagesAction decode file error", e);
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapFromBase64(String imgBase64Data) {
        Bitmap bitmap = null;
        // Bad Base64 input throws from Base64.decode; it is caught here and turns into a null
        // Bitmap.
        try {
             bitmap = decodeBase64Str(imgBase64Data);
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("UpSaveImagesAction decode base64 error", e);
        }
        return bitmap;
    }

    public static Bitmap decodeBase64Str(String base64Str) {
        byte[] decode = Base64.decode(base64Str, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * The event is sent as {"eventName": eventName} only when a tracking interface is registered
     * on the plugin manager; otherwise nothing happens. Errors are logged and never reach the
     * caller.
     */
    public static void gioTrace(String pageCode, String eventName){
        try {
            JSONObject eventParamJson = new JSONObject();
            eventParamJson.put("eventName", eventName);
            if(UpAlbumPluginManager.getInstance().getGrowingIOInterface()!=null){
                UpAlbumPluginManager.getInstance().getGrowingIOInterface().track(pageCode, eventParamJson);
                UpAlbumPluginLog.logger().info("Gio dialog trace:" + eventParamJson.toString());
            }
        } catch (Exception e) {
            UpAlbumPluginLog.logger().error("Gio dialog trace exception:" + e);
        }
    }
}
