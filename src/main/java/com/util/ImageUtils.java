/*
 * Static helpers that start the camera with a file to write to, add image rows to MediaStore and
 * build cached JPEG thumbnails. Thumbnails are stored in the app's external DCIM "photo"
 * directory, named by the MD5 hex of the source path. A second request for the same path therefore
 * returns the existing file without decoding again. checkOrCreateThumbImage looks up the image's
 * MediaStore id by path and asks for its MINI_KIND thumbnail, and decodes the original file only
 * when that yields nothing. openNewCameraImage empties that same directory before each capture, so
 * cached thumbnails are discarded too.
 */
package com.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtils {

    /**
     * Request code passed to startActivityForResult for a capture; callers compare it in
     * onActivityResult.
     */
    public static final int GET_IMAGE_BY_CAMERA = 1001;
    public static final int GET_IMAGE_FROM_PHONE = 1002;
    private static final String TAG = ImageUtils.class.getSimpleName();

    public final static String PHOTO_DIR = "photo";


    public static void openNewCameraImage(Activity mActivity, String sdcardTempFilePath) {
        // This also clears the thumbnail cache, because generalPath writes into the same
        // directory.
        deleteFace(mActivity, getNewCameraPath(mActivity));
        try {

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageURI = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() +
                        ".plugins.upalbumplugin.fileProvider", new File(sdcardTempFilePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdcardTempFilePath)));
            }
            // The camera app writes the picture to the EXTRA_OUTPUT target; the result comes back
            // to mActivity with request code 1001.
            mActivity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
        } catch (UnsupportedOperationException e) {
            Toast.makeText(mActivity.getApplicationContext(), "暂无法访问SD卡, 请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts an empty JPEG row and returns its content URI, or null if the insert fails; the
     * caller then writes the bytes through that URI. RELATIVE_PATH exists only from Android Q, and
     * the display name is the whole picturePath string as given.
     */
    public static Uri insertImageToMediaForQ(Activity mActivity, String picturePath) {
        String displayName = picturePath;
        ContentValues insertValues = new ContentValues();
        insertValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        insertValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        insertValues.put(MediaStore.Images.ImageColumns.TITLE, "Image.jpg");
        insertValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/sampleco");
        ContentResolver resolver = mActivity.getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insertValues);
        System.out.println(TAG + " insertImageToMediaForQ insertUri = " + insertUri);
        return insertUri;
    }

    public static void deleteFace(Activity mActivity, String path) {
        File f = new File(path);
        if (!f.exists()) {
            // mkdir creates only the last level, so the parent must already exist. The early
            // return also skips the media scan broadcast.
            boolean res = f.mkdir();
            System.out.println("mkdir face dir is " + res);
            return;
        }
        if (f.isDirectory() && f.listFiles() != null) {
            System.out.println("delete face, the file size " + f.listFiles().length);
            File[] fi = f.listFiles();
            // Only direct children are removed; delete fails on a non-empty subdirectory, and that
            // result is only logged.
            for (int i = 0; i < fi.length; i++) {
                if (fi[i] != null) {
                    String name = fi[i].getName();
                    boolean result = fi[i].delete();
                    System.out.println("delete face, the name is" + name + ", result is " + result);
                }
            }
        }

        // 通知图库更新
        Uri localUri = Uri.fromFile(f);
        // Sent for the directory URI. It is also sent when path names a plain file, in which case
        // nothing was deleted.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
        mActivity.sendBroadcast(localIntent);
    }

    public static String getNewCameraPath(Activity mActivity) {
        File mPhotoDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // Builds the path without creating it; generalPath and deleteFace create the directory
        // when it is missing.
        return mPhotoDir.getPath() + File.separator + PHOTO_DIR;
    }


    /**
     * Uses the same mapping as readPictureDegree. Flip or transpose tags, and a file whose EXIF
     * cannot be read, give 0.
     */
    public static int getOrientation(String path) {
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    public static String getFileSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Returns the byte count as a decimal string and "0" when the file is absent.
                return "" + fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * @param path source image path
     * @return thumbImage path
     */
    public static String checkOrCreateThumbImage(Activity mActivity, String path) {
        // The MD5 of the source path is the cache key, so the same path always maps to the same
        // thumbnail file.
        String generalPath = generalPath(mActivity, path);
        File tempFile = new File(generalPath);
        if (tempFile.exists()) {
            return generalPath;
        }
        // When the path has no MediaStore row the id is null, getThumbnailsFromImageId returns
        // null, and the decode fallback below runs.
        String id = getImageIdFromPath(mActivity.getContentResolver(), path);
        Bitmap source = getThumbnailsFromImageId(mActivity.getContentResolver(), id);
        if (source != null) {
            // From Android Q on, MediaStore already hands the thumbnail upright.
            int degree = readPictureDegree(path);
            if (degree > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                source = rotateBitmap(source, degree);
            }
            // Example: a 512x384 thumbnail gives width 384, size min(384, 300) = 300, and
            // extractThumbnail centre-crops and scales it to 300x300.
            int width = Math.min(source.getWidth(), source.getHeight());
            int size = Math.min(width, 300);
            source = ThumbnailUtils.extractThumbnail(source, size, size);
            // saveBmp reads EXIF from generalPath, which does not exist yet, so its degree is 0
            // and the bitmap is not rotated a second time.
            saveBmp(generalPath, source, 100);
        } else {
            // 没有系统缩略图时，直接解码原图生成缩略图
            checkOrCreateThumbImage(mActivity, path, 300, 300);
        }
        return generalPath;
    }

    private static String generalPath(Activity mActivity, String path) {
        String subPath = getNewCameraPath(mActivity);
        final File tempFile = new File(subPath);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        return subPath + File.separator + stringToMd5(path) + ".jpeg";
    }


    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or null for null or empty input
     * or when MD5 is unavailable.
     */
    public static String stringToMd5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {
                // The mask turns a signed byte into 0–255, for example -1 becomes 255 ("ff").
                // Values below 16 get a leading zero, so 10 becomes "0a" rather than "a", which
                // keeps every byte at two characters.
                final int i = b & 0xff;
                if (i < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(i));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rotates by the EXIF orientation of the destination path, then writes a JPEG at the given
     * quality (0–100). If the file cannot be opened the error is logged and nothing is written.
     */
    public static void saveBmp(String path, Bitmap mBitmap, int quality) {
        File file = new File(path);
        int degree = readPictureDegree(path);
        if (degree > 0) {
            mBitmap = rotateBitmap(mBitmap, degree);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The stream is closed whenever it was opened, including after a failed compress.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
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

    /*
     * 旋转图片
     * @param bitmap
     * @param degree
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // The filter flag smooths the resampling. For 90 or 270 degrees the result has width and
        // height swapped, for example 400x300 becomes 300x400.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 通过图片文件路径获得图片在数据库的id
     *
     * @param cr ContentResolver
     * @param path 图片文件路径
     * @return 图片id
     */
    public static String getImageIdFromPath(ContentResolver cr, String path) {

        // Returns null when there is no matching row or any exception occurs, and "" if the _ID
        // column is missing. The finally block closes the cursor even on the early return.
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Images.Media._ID };
            // DATA holds the absolute file path, so only an exact string match finds the row.
            String where = MediaStore.Images.Media.DATA + " = ?";
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{path}, null);

            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            String id = "";

            int columnIndexID = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            if (columnIndexID >= 0) {
                id = cursor.getString(columnIndexID);
            }

            return id;

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 通过图片id获得缩略图
     *
     * @param cr ContentResolver
     * @param imageId 图片在数据库中id
     * @return bitmap
     */
    private static Bitmap getThumbnailsFromImageId(ContentResolver cr, String imageId) {
        if (imageId == null || "".equals(imageId)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // MediaStore may generate the thumbnail on demand and returns null when it cannot; the
        // options keep full 8-bit ARGB colour without dithering.
        return MediaStore.Images.Thumbnails.getThumbnail(cr, Long.parseLong(imageId), MediaStore.Images.Thumbnails.MINI_KIND, options);
    }

    static String checkOrCreateThumbImage(Activity mActivity, String path, int thumbWidth, int thumbHeight) {
        String generalPath = generalPath(mActivity, path);
        File tempFile = new File(generalPath);
        if (tempFile.exists()) {
            return generalPath;
        }
        try {
            // Decodes the full-size original, which is why OutOfMemoryError is caught below.
            Bitmap source = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            if (source != null) {
                int degree = readPictureDegree(path);
                if (degree > 0) {
                    source = rotateBitmap(source, degree);
                }
                // Each side is capped separately. Example: a 200x800 image with 300x300 requested
                // gives 200x300, centre-cropped from the rotated bitmap.
                int width = Math.min(source.getWidth(), thumbWidth);
                int height = Math.min(source.getHeight(), thumbHeight);
                source = ThumbnailUtils.extractThumbnail(source, width, height);
                saveBmp(generalPath, source, 100);
            }
        }catch (OutOfMemoryError error){
            // Nothing is saved in this case, but the path is still returned.
            System.out.println("image too large, outOfMemoryError");
        }

        return generalPath;
    }
}
