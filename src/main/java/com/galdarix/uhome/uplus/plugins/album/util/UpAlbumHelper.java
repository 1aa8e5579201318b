/*
 * Static helpers for an album and camera plugin. They copy images into the shared media store and
 * announce them with a scan broadcast, write base64 or copied images into an app-private
 * DCIM/uplus folder, and turn result beans into JSON for the JavaScript side. They also build
 * cached thumbnails: the target name comes from the MD5 of the source path, an existing file is
 * reused, and otherwise the media-store thumbnail is tried before decoding the source file itself.
 * Both thumbnail routes turn the bitmap upright by the EXIF angle from readPictureDegree, crop it,
 * and write it with saveBmp.
 */
package com.galdarix.uhome.uplus.plugins.album.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugins.album.bean.FileToBase64Result;
import com.galdarix.uhome.uplus.plugins.album.bean.OpenCameraResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ScreenshotInfo;
import com.galdarix.uhome.uplus.plugins.album.bean.UpPickPictureResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册选择器工具类
 */
public class UpAlbumHelper {

    public static final String IMAGE_SELECTOR = "imageSelector";
    public static final String OPEN_CAMERA = "openCamera";

    /**
     * Package name that isSeasiaApp compares with the running app's package.
     */
    private static final String SEASIA_APP_PACKAGE = "com.galdarix.uhome.uplus.seasia";

    /**
     * 取出JSON数组中的字符串元素
     */
    public static List<String> convertToList(JSONArray jsonArray) {
        // A null array gives null rather than an empty list.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not strings are dropped, so ["a", 1, "b"] yields [a, b].
            Object opt = jsonArray.opt(i);
            if (opt instanceof String) {
                list.add((String) opt);
            }
        }
        return list;
    }

    /**
     * 路径是否是文件夹
     */
    public static boolean isDirectory(String dirPath) {
        // A null or empty path counts as not a directory without touching the filesystem.
        return !TextUtils.isEmpty(dirPath) && new File(dirPath).isDirectory();
    }

    /**
     * 判断路径是否存在
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 创建文件夹
     */
    public static boolean mkdirs(String path) {
        // File.mkdirs returns false both on failure and when the folder already exists, so false
        // alone does not mean an error.
        return !TextUtils.isEmpty(path) && new File(path).mkdirs();
    }

    /**
     * Inserts a JPEG row into the shared external images collection, streams the bytes at uri into
     * it, and returns the new content uri, or null when the insert is refused. On Q and later the
     * row is placed under DCIM by RELATIVE_PATH. Earlier versions need an absolute DATA path built
     * from the public DCIM folder plus the title.
     */
    public static Uri insertBitmapToSystemAlbum(Uri uri, String title, Context context) {
        ContentResolver localContentResolver;
        String displayName;
        String imageFilePath;
        localContentResolver = context.getContentResolver();
        displayName = title;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);//显示名称
        localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");//图片类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localContentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);//用相对路径
        } else {
            imageFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + displayName;
            localContentValues.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);//用绝对路径
        }
        final Uri resultUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        if (resultUri != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                outputStream = localContentResolver.openOutputStream(resultUri);
                // FileUtils is not imported, so it resolves to the class of that name in this same
                // package.
                FileUtils.copy(inputStream, outputStream);
            } catch (Exception e) {
                UpPluginLog.logger().error("insertBitmapToSystemAlbum error", e);
            } finally {
                // Both streams are closed whether or not the copy succeeded; close errors are only
                // printed.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultUri;
    }

    /**
     * Copies the image at uri into the system album under a name made from
     * System.currentTimeMillis() plus .jpg, then broadcasts a media-scanner intent for the new
     * entry. A null uri or a refused insert ends the call without a broadcast.
     */
    public static void syncAlbum(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        final Uri insertBmpUri = insertBitmapToSystemAlbum(uri, System.currentTimeMillis() + ".jpg", activity);
        //通知媒体库更新
        if (insertBmpUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(insertBmpUri);
        activity.sendBroadcast(intent);
    }




    /**
     * 图片编码成base64字符串
     */
    public static String encodeBase64File(String path) throws Exception {
        // Reads the whole file into a buffer sized by File.length() and returns single-line
        // base64, since NO_WRAP adds no line breaks. A missing file propagates
        // FileNotFoundException to the caller.
        File file = new  File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * base64字符创解码为图片
     */
    public static Uri decoderBase64File(Context context, String base64Code) {
        if (base64Code == null) {
            return null;
        }
        Uri uri = null;
        File file = createImageFile(context);
        // Any data-URL prefix is stripped first, so "data:image/jpeg;base64,xyz" decodes only
        // "xyz".
        byte[] buffer = Base64.decode(fixBase64Code(base64Code), Base64.NO_WRAP);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(buffer);
            out.flush();
            uri = Uri.fromFile(file);
        } catch( Exception e) {
            UpBaseHelper.closeQuietly(out);
        }
        return uri;
    }

    /**
     * 去掉base64字符串中逗号前的前缀
     */
    public static String fixBase64Code(String base64Code) {
        if (!base64Code.contains(",")) {
            return base64Code;
        }
        return base64Code.split(",")[1];
    }

    /**
     * 复制文件
     */
    public static Uri copyFile(Context context, String sourcePath) {
        Uri sourceUri = Uri.parse(sourcePath);
        String sourceFile = sourceUri.getPath();
        if (sourceFile == null) {
            return null;
        }
        Uri uri = null;
        File source = new File(sourceFile);
        File desti = createImageFile(context);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try{
            // When the source is missing, no destination stream is opened and nothing is written.
            if (source.exists()) {
                inputStream = new FileInputStream(source);
                fileOutputStream = new FileOutputStream(desti);
                // 1024 * 4096 bytes is a 4 MiB buffer, so most photos copy in one or a few reads.
                byte[] buffer = new byte[1024 * 4096];
                int byteRead;
                while ((byteRead = inputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer , 0 , byteRead);
                    fileOutputStream.flush();
                }
                uri = Uri.fromFile(desti);
            }
        }catch (Exception e){
           UpBaseHelper.closeQuietly(inputStream);
           UpBaseHelper.closeQuietly(fileOutputStream);
        }
        return uri;
    }

    /**
     * 创建新图片
     */
    public static File createImageFile(Context context) {
        // Builds the path <app external files>/DCIM/uplus; the returned File is named by the
        // current millisecond time plus .jpg, and the file itself is not created here.
        String imagePath = context.getExternalFilesDir("").getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "uplus";
        // The folder is created when missing; a failure is only logged, and a File is returned
        // either way.
        if (!exists(imagePath) || !isDirectory(imagePath)) {
            boolean result = mkdirs(imagePath);
            UpPluginLog.logger().info("创建图片文件夹{}: {}", result ? "成功" : "失败", imagePath);
        }
        return new File(imagePath, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 供js获取的图片及base64字符串的结果
     */
    public static JSONObject convert(UpPickPictureResult result) throws JSONException {
        if (result == null) {
            return null;
        }
        // org.json removes a key whose value is null, so a null field from the bean leaves that
        // key out of the JSON.
        JSONObject data = new JSONObject();
        data.put("data", result.getData());
        data.put("path", result.getPath());
        return data;
    }

    /**
     * 供js获取的图片及base64字符串的结果
     */
    public static JSONArray convert(List<FileToBase64Result> result) throws JSONException {
        if (result == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        if (!UpBaseHelper.isBlank(result)) {
            for (FileToBase64Result item : result) {
                JSONObject data = new JSONObject();
                data.put("code", item.getCode());
                data.put("info", item.getInfo());
                data.put("filePath", item.getFilePath());
                data.put("base64Data", item.getBase64Data());
                array.put(data);
            }
        }
        return array;
    }

    /**
     * Copies the camera result's data, base64Data, eventType and exif under the same key names;
     * null in gives null out.
     */
    public static JSONObject convert(OpenCameraResult result) throws JSONException {
        if (result == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("data", result.getData());
        data.put("base64Data", result.getBase64Data());
        data.put("eventType", result.getEventType());
        data.put("exif", result.getExif());
        return data;
    }

    /**
     * Copies the screenshot's imagePath, thumbnailPath and imageSize under the same key names;
     * null in gives null out.
     */
    public static JSONObject convert(ScreenshotInfo result) throws JSONException {
        if (result == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("imagePath", result.getImagePath());
        data.put("thumbnailPath", result.getThumbnailPath());
        data.put("imageSize", result.getImageSize());
        return data;
    }

    /**
     * base64转bitmap
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // DEFAULT flags accept base64 that contains line breaks.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2 and a 3000x2000
        // image comes back about 1500x1000.
        options.inSampleSize = 3;
        InputStream inputStream = new ByteArrayInputStream(bytes);
        SoftReference<Bitmap> softBitmapRef = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options));
        // The result is null when the bytes do not decode to an image.
        return softBitmapRef.get();
    }

    /**
     * Returns {orientation, size}, with orientation in degrees from EXIF and size as a kilobyte
     * string from toFileSize. An empty path returns null.
     */
    public static JSONObject getImageExif(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orientation",getOrientation(path));
            jsonObject.put("size",getFileSize(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270. Every other value, including the mirrored
     * orientations, and any read failure give 0.
     */
    private static int getOrientation(String path){
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Kilobyte string from toFileSize, using the stream's available() count as the byte length. A
     * missing file or a read error gives "0".
     */
    private static String getFileSize(String path) {
        String size = "0";
        File file = new File(path);
        if (file.exists()){
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                size = toFileSize(fis.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Formats bytes as kilobytes with two decimals, so 1536 gives "1.50" and 1048576 gives
     * "1024.00"; zero gives "0".
     */
    public static String toFileSize(long size){
        DecimalFormat decimalFormat=new DecimalFormat("#.00");
        String mSize="0";
        if (size == 0){
            return mSize;
        } else if (size < 1024) {
            // 不足1KB时按0返回
        } else {
            mSize = decimalFormat.format((double) size / 1024);
        }
        return mSize;
    }

    /**
     * The cache path is the MD5 hex of the source path plus .jpeg inside the folder from
     * ImageUtils.getNewCameraPath, so one source always maps to one file. File.mkdir creates only
     * the last folder level.
     */
    private static String generalPath(Activity activity, String path) {
        String cameraPath = ImageUtils.getNewCameraPath(activity);
        File dir = new File(cameraPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return cameraPath + File.separator + stringToMd5(path) + ".jpeg";
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null or empty input returns
     * null.
     */
    public static String stringToMd5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }

        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte b : secretBytes) {
            // Masking with 255 turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" and not "ffffffff".
            int secretByte = b & 255;
            // Values below 16 get a leading zero, so 10 prints as "0a" and every byte takes two
            // characters.
            if (secretByte < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(secretByte));
        }
        return md5code.toString();
    }

    public static void saveBmp(String path, Bitmap bmp, int quality) {
        File file = new File(path);
        // The angle is read from path itself, which is the destination. For a new thumbnail that
        // file does not exist yet, the EXIF read fails, and no further rotation is added.
        int rotaingImageView = readPictureDegree(path);
        if (rotaingImageView > 0) {
            bmp = rotateBitmap(bmp, rotaingImageView);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality runs from 0 to 100. If the stream cannot be opened, for example because the
            // folder is missing, nothing is written.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as getOrientation: only 90, 180 and 270 come back, and any other tag value or a
     * read error gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a new filtered bitmap rotated by rotate degrees; createBitmap shifts the result into
     * view, so a 400x300 bitmap turned by 90 comes back 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Looks up the media-store _ID whose _data column equals path exactly, reading only the first
     * matching row. No row, a null cursor or any exception yields null.
     */
    public static String getImageIdFromPath(ContentResolver resolver, String path) {
        Cursor cursor = null;
        try {
            String sql = "_data = ?";
            String cols[] = {MediaStore.Images.Media._ID};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, sql, new String[]{path}, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the media store for the MINI_KIND thumbnail of that id in ARGB_8888; a null or empty id
     * returns null without a query.
     */
    private static Bitmap getThumbnailsFromImageId(ContentResolver resolver, String image_id) {
        if (image_id == null || image_id.equals("")) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(image_id), MediaStore.Images.Thumbnails.MINI_KIND, options);
        return bitmap;
    }

    /**
     * Returns the cache path for a thumbnail of path and creates the file only when it is missing.
     * The returned path is the same even when no step manages to write the file.
     */
    public static String checkOrCreateThumbImage(final Activity activity, final String path) {
        final String targetPath = generalPath(activity, path);
        File file = new File(targetPath);
        if (file.exists()) {
            return targetPath;
        }
        final String image_id = getImageIdFromPath(activity.getContentResolver(), path);
        Bitmap bmp = getThumbnailsFromImageId(activity.getContentResolver(), image_id);
        if (bmp != null) {
            // The thumbnail is turned upright from the source's EXIF; from Android Q on, MediaStore
            // already hands it upright.
            int degree = readPictureDegree(path);
            if (degree > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                bmp = rotateBitmap(bmp, degree);
            }
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // The media-store thumbnail is center-cropped to a square whose side is the shorter
            // edge capped at 300, so 512x384 becomes 300x300 and 200x150 becomes 150x150.
            int imgSize = Math.min(width, height);
            int maxImgSize = 300;
            imgSize = Math.min(imgSize, maxImgSize);
            bmp = ThumbnailUtils.extractThumbnail(bmp, imgSize, imgSize);
            saveBmp(targetPath, bmp, 100);
        } else {
            // Without a media-store thumbnail, the overload decodes the source file and writes the
            // same target path.
            checkOrCreateThumbImage(activity, path, 300, 300);
        }
        return targetPath;
    }

    /**
     * Decodes the full file, turns it upright by EXIF, and crops it to at most maxWidth by
     * maxHeight, so 4000x3000 with 300x300 limits becomes 300x300 and 200x500 becomes 200x300. An
     * out-of-memory decode is only logged, and the path is still returned with no file written.
     */
    static String checkOrCreateThumbImage(final Activity activity, final String path, int maxWidth, int maxHeight) {
        String targetPath = generalPath(activity, path);
        File file = new File(targetPath);
        if (file.exists()) {
            return targetPath;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            if (bmp != null) {
                int degree = readPictureDegree(path);
                if (degree > 0) {
                    bmp = rotateBitmap(bmp, degree);
                }
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                width = Math.min(width, maxWidth);
                height = Math.min(height, maxHeight);
                bmp = ThumbnailUtils.extractThumbnail(bmp, width, height);
                saveBmp(targetPath, bmp, 100);
            }
        } catch (OutOfMemoryError error) {
            UpPluginLog.logger().info("image too large, outOfMemoryError");
        }
        return targetPath;
    }

    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only allocates no pixels; when the file cannot be read as an image, the
        // decoder sets outWidth to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth != -1;
    }

    /**
     * 判断是否需要申请存储权限
     */
    public static boolean isRequestPermission(Activity activity ,List<String> listPath){
        // Returns true as soon as one non-null path lies outside both the app's
        // /Android/data/<package>/ folder and its /user/0/<package>/ data folder. Null entries are
        // skipped, and a null or empty list returns false.
        boolean isRequest = false;
        String pkName = activity.getPackageName();
        String androidDataPath = "/Android/data/" + pkName + "/";
        String userDataPath = "/user/0/" + pkName + "/";

        if (listPath == null || listPath.isEmpty()){
            return false;
        }

        for (String path:listPath){
            if (path != null){
                if (!path.contains(androidDataPath) && !path.contains(userDataPath)){
                    isRequest = true;
                    break;
                }
            }
        }
        return isRequest;
    }

    /**
     * Whole kilobytes from available(), truncated, so 2047 bytes gives "1KB"; a failure to open
     * gives "0KB".
     */
    public static String fileSize(String path){
        FileInputStream fis;
        try {
            fis = new FileInputStream(path);
            return fis.available() / 1024 + "KB";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0 + "KB";
    }

    /**
     * True only when the running app's package name equals SEASIA_APP_PACKAGE.
     */
    public static boolean isSeasiaApp(Activity activity) {
        return TextUtils.equals(SEASIA_APP_PACKAGE, activity.getApplicationInfo().packageName);
    }
}
