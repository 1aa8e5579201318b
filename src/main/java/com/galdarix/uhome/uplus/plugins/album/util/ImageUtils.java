/*
 * Builds the camera, gallery and crop intents for the album picker and prepares the files and Uris
 * they write to. Output names live in static fields: openCameraImage sets cameraFileName and
 * cameraImgUri, and cropImage sets cropFileName and cropUri. getCameraPath, getCropPath,
 * cropCameraImage and saveCropImage read these fields later, so each launch must come before the
 * step that handles its result. From Android Q the camera and crop outputs are media store
 * entries; below Q they are files in the app's external Pictures/imgcrop directory, exposed
 * through FileProvider from Android N.
 */
package com.galdarix.uhome.uplus.plugins.album.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galdarix.uhome.uplus.plugins.album.R;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.utils.MToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 图片获取，剪切
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Request codes passed to startActivityForResult; the calling activity switches on them to
     * choose the next step.
     */
    public static final int GET_IMAGE_BY_CAMERA = 1001;
    public static final int GET_IMAGE_FROM_PHONE = 1002;
    public static final int CROP_IMAGE = 1003;
    public static final String PHOTO_DIR = "photo";     // 新拍摄照片目录
    public static final String CROP_DIR = "imgcrop";           // 拍摄人脸目录
    public static final String PICTURE_ORIGIN_NAME = "uplus_face";// 原始图命名
    public static final String PICTURE_CROP_NAME = "uplus_crop";// 裁剪图命名
    /**
     * These names are shared between a launch and its result; until one is set, paths built from
     * it end in the text null.
     */
    private static String cameraFileName;// 文件名字
    private static String cropFileName;
    /**
     * Where the camera and crop apps are told to write; on Q and later these are media store Uris,
     * which are null if the insert fails.
     */
    private static Uri cameraImgUri;
    private static Uri cropUri;


    /**
     * 打开相机获取图片
     */
    public static void openCameraImage(Activity activity) {
        try {
            // Clears the image directory, or creates it if missing, before the new capture is
            // named.
            String baseCameraPath = getBaseCameraPath(activity);
            deleteFace(activity, baseCameraPath);

            // The current millis in the name gives each capture a fresh file name. Any exception
            // in this method shows the storage toast, and no camera starts.
            cameraFileName = PICTURE_ORIGIN_NAME + "_" + System.currentTimeMillis() + ".jpeg";
            UpPluginLog.logger().info(TAG + " openCameraImage cameraFileName = "+ cameraFileName);
            String cameraPath = getCameraPath(activity);
            Intent intent;
            //启动相机的intent
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImgUri = getCameraImgUri(activity, cameraPath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImgUri);
            activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);

        } catch (Exception e) {
            new MToast(activity.getApplicationContext(), R.string.plugin_album_not_write_sdcard);
        }
    }

    /**
     * Captures into the caller's filePath after clearing the DCIM/photo directory; unlike
     * openCameraImage it leaves cameraFileName and cameraImgUri unchanged.
     */
    public static void openNewCameraImage(Activity activity, String filePath) {
        String newCameraPath = getNewCameraPath(activity);
        deleteFace(activity, newCameraPath);
        try {
            Intent intent;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //适配Android 7.0。Uri.fromFile()改为FileProvider.getUriForFile()
                Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".plugins.album.fileProvider", new File(filePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            }
            activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);

        } catch (Exception e) {
            new MToast(activity.getApplicationContext(), R.string.plugin_album_not_write_sdcard);
        }
    }

    private static Uri getCameraImgUri(Activity activity, String cameraPath) {
        Uri imgUri = null;
        // On Q and later a media store row named by cameraFileName is created and the camera
        // writes there rather than to cameraPath; below Q the camera writes to cameraPath
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //生成uri => content://media/external/images/media/radom
            imgUri = insertImageToMediaForQ(activity, cameraFileName);
            UpPluginLog.logger().info(TAG + " openCameraImage imgUri = "+ imgUri);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //适配Android 7.0。Uri.fromFile()改为FileProvider.getUriForFile()
                imgUri = getFileProviderUri(activity, cameraPath);
            } else {
                imgUri = Uri.fromFile(new File(cameraPath));
            }
        }
        return imgUri;
    }

    public static void openLocalImage(Activity activity) {
        // Clears the image directory, including earlier captures and crops, before the picker
        // starts; the picked image itself is not copied here.
        String baseCameraPath = getBaseCameraPath(activity);
        deleteFace(activity, baseCameraPath);
        //从相册去挑选 本地获取图片
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);

    }

    /**
     * 裁剪相机获取的图片
     */
    public static void cropCameraImage(Activity activity) {
        // Reads the Uri stored by openCameraImage; when none is stored, the method returns without
        // starting a crop.
        Uri cameraImgUri = ImageUtils.cameraImgUri;
        UpPluginLog.logger().info(TAG + " cropCameraImage uri = "+ cameraImgUri);
        if (cameraImgUri == null ) {
            return;
        }
        // 拍照之后，通知系统扫描该图片
        String cameraPath = getCameraPath(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraPath)));

        // 图片带有旋转角度时，先按角度旋转再裁剪
        int degree = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? getBitmapDegree(activity, cameraImgUri) : getBitmapDegree(cameraPath);
        if (degree != 0) {
            try {
                // The rotated bitmap is inserted into the media store as a new picture and that
                // Uri is cropped; any exception is printed and no crop starts.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), cameraImgUri);
                Bitmap rotateBitmap = rotateBitmapByDegree(bitmap, degree);
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), rotateBitmap, null, null);
                cropImage(activity, Uri.parse(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here keeps the unrotated camera Uri from being cropped as well.
            return;
        }

        // 图片没有旋转，直接通过相机获取的uri进行裁剪
        cropImage(activity, cameraImgUri);
    }


    /**
     * 裁剪图片
     * 如从相册选择
     * 或从相机选择之后，有旋转的情况
     */
    public static void cropImage(Activity activity, Uri uri) {
        try {
            UpPluginLog.logger().info(TAG + " cropImage srcUri = "+ uri);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Extras for the crop action: a square 1:1 selection scaled to 154x154. With
            // return-data false, the result is written to EXTRA_OUTPUT instead of being put into
            // the result intent.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 154);
            intent.putExtra("outputY", 154);
            // A fresh crop name on each call, which getCropPath and saveCropImage read later.
            cropFileName = PICTURE_CROP_NAME + "_" + System.currentTimeMillis() + ".jpeg";
            UpPluginLog.logger().info(TAG + " cropImage cropFileName = "+ cropFileName);
            cropUri = getCropImgUri(activity);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("return-data", false);
            // From Android N, every app that can handle the crop intent is granted read and write
            // access to the FileProvider Uri for the crop path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Uri uri_temp = FileProvider.getUriForFile(activity, activity.getPackageName() + ".plugins.album.fileProvider", new File(getCropPath(activity)));
                    activity.grantUriPermission(packageName, uri_temp, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivityForResult(intent, CROP_IMAGE);
        } catch (Exception e) {
            // Failures, such as no app handling the crop action, show the crop-failed toast and no
            // crop result follows.
            new MToast(activity.getApplicationContext(), R.string.plugin_album_clip_fail);
        }

    }


    /**
     * 插入图片
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static Uri insertImageToMediaForQ(Activity activity, String fileName) {
        Uri uri;
        // Inserts an empty JPEG row named fileName under a subfolder of the shared Pictures
        // directory and returns its Uri, or null when the insert fails; the camera or crop app
        // then fills it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.TITLE, "Image.jpg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "haier");
        uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        UpPluginLog.logger().info(TAG + " insertImageToMediaForQ insertUri = "+ uri);
        return uri;
    }

    public static void deleteFace(Activity context, String cameraPath) {
        File cameraDir = new File(cameraPath);
        // A missing directory is created (one level only), and the method returns without sending
        // the scan broadcast.
        if (!cameraDir.exists()) {
            boolean mkdir = cameraDir.mkdir();
            UpPluginLog.logger().info("mkdir face dir is " + mkdir);
            return;
        } else {
            if (cameraDir.isDirectory()) {
                if (cameraDir.listFiles() != null) {
                    UpPluginLog.logger().debug("delete face, the file size " + cameraDir.listFiles().length);
                    File[] files = cameraDir.listFiles();
                    // Each entry is deleted; plain files go, while a non-empty subdirectory fails
                    // to delete and only its result is logged.
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        boolean result = files[i].delete();
                        UpPluginLog.logger().debug("delete face, the name is" + name + ", result is " + result);
                    }
                }
            }
        }
        // After clearing, a media scan broadcast is sent for the directory.
        Uri uri = Uri.fromFile(cameraDir);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }


    /**
     * 检查不同系统图片文件是否成功生成
     * (Android 版本不同，获取方式不同)
     */
    public static boolean isPictureExist(String cameraPath, String clipPath) {
        // True when the crop file exists, otherwise when the camera file exists; e.g. a missing
        // crop file with a present camera file still gives true.
        boolean isExit = false;
        File cropFile = new File(clipPath);
        File cameraFile = new File(cameraPath);
        if (cropFile.exists()) {
            isExit = true;
        } else if (cameraFile.exists()) {
            isExit = true;
        }
        return isExit;
    }

    public static boolean isCameraFaceExist(String cameraPath) {
        boolean isExit = false;
        File cameraFile = new File(cameraPath);
        if (cameraFile.exists()) {
            isExit = true;
        }
        return isExit;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private static int getBitmapDegree(String path) {
        // A file that cannot be read or has no EXIF data gives 0, meaning no rotation.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            degree = getBitmapDegree(new ExifInterface(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 获取图片的旋转信息
     */
    private static int getBitmapDegree(ExifInterface exifInterface) {
        // Only plain 90, 180 and 270 rotations are mapped; flipped, transposed or absent
        // orientation tags give 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 读取uri对应图片的旋转角度
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static int getBitmapDegree(Context context, Uri uri) {
        // try-with-resources closes the stream; a null stream or any read error gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? 0 : getBitmapDegree(new ExifInterface(in));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 将图片按照指定的角度进行旋转
     *
     * @param bitmap 需要旋转的图片
     * @param degree 指定的旋转角度
     * @return 旋转后的图片
     */
    private static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        Bitmap newBitmap = null;
        try {
            // Builds a filtered, rotated copy; if that runs out of memory, the original is
            // returned unrotated.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (newBitmap == null) {
            newBitmap = bitmap;
        }
        // The source is recycled only when a distinct bitmap was made, so the returned bitmap is
        // never recycled here.
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    public static String saveCropImage(Activity activity) {
        String path = getCropPath(activity);
        // On Q and later the crop result sits in the media store row at cropUri and is copied over
        // the crop path; below Q the crop app wrote the file there directly. Either way the
        // returned path is the crop path, and copy errors are swallowed, so callers check that the
        // file exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 高版本裁剪结果写入媒体库uri，复制到本地裁剪路径
            File cropFile = new File(path);
            copyUriToFile(activity, cropUri,cropFile);
            return cropFile.getPath();
        }
        return path;
    }

    /**
     * 将uri中的内容复制到指定文件
     */
    public static void copyUriToFile (Context context,Uri sourceUri, File file){
        // FileOutputStream creates or truncates the target; errors are printed and swallowed, so
        // the caller learns of a failure only by checking the file. In finally, the output is
        // closed before the input.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(sourceUri);
            out = new FileOutputStream(file);
            FileUtils.copy(in,out);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(out != null){
                    out.close();
                }
                if(in != null){
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Same version split as getCameraImgUri, but named by cropFileName and located at the crop
     * path below Q.
     */
    private static Uri getCropImgUri(Activity activity) {
        Uri cropUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropUri = insertImageToMediaForQ(activity, cropFileName);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropUri = getFileProviderUri(activity, getCropPath(activity));
            } else {
                cropUri = Uri.fromFile(new File(getCropPath(activity)));
            }
        }
        UpPluginLog.logger().info(TAG + " getCropUri api = "+ Build.VERSION.SDK_INT + " uri = "+ cropUri);
        return cropUri;
    }

    /**
     * The authority is the package name plus a fixed suffix; getUriForFile throws
     * IllegalArgumentException when no provider with that authority covers the path.
     */
    public static Uri getFileProviderUri(Activity activity, String cameraPath) {
        // 适配Android 7.0，文件访问权限问题。
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".plugins.album.fileProvider", new File(cameraPath));
    }

    /**
     * This only builds the path; deleteFace is what creates the directory.
     */
    public static String getBaseCameraPath(Activity activity){
        // .../files/Pictures/imgcrop
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + CROP_DIR;
    }

    public static String getNewCameraPath(Activity activity) {
        // .../files/DCIM/photo
        return activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + PHOTO_DIR;
    }

    /**
     * Both paths join the image directory with the static names set at launch, so they change with
     * each new capture or crop.
     */
    public static String getCropPath(Activity activity) {
        // .../files/Pictures/imgcrop/uplus_crop_1658465048913.jpeg
        return getBaseCameraPath(activity) + File.separator + cropFileName;
    }

    public static String getCameraPath(Activity activity) {
        // .../files/Pictures/imgcrop/uplus_face_1658404919206.jpeg
        return getBaseCameraPath(activity) + File.separator + cameraFileName;
    }
}
