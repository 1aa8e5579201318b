/*
 * Takes a photo and returns its path to the callbacks held by CallBackManager. initData reads the
 * OpenCameraRequest from the launch bundle, and openCamera starts the camera with a timestamped
 * JPEG path under the app's external DCIM dir. onActivityResult then reports a cancel, or
 * recompresses the file to the requested quality, optionally adds it to the media store, and
 * reports success. The path, file name and request survive recreation through onSaveInstanceState.
 * Each reported outcome goes through goBackWithResult, which notifies CallBackManager and
 * finishes.
 */
package com.galdarix.uhome.uplus.camera.presentation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.camera.bean.OpenCameraRequest;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @description: 调用摄像头后获取文件实体
 */
public class ImageActivity extends Activity {

    /**
     * 日志标识
     */
    private static final String TAG = "ImageActivity";
    /**
     * 成功
     */
    public static final String CODE_SUCCESS = "000000";
    /**
     * 取消
     */
    public static final String CODE_CANCEL = "180002";
    /**
     * 其他错误
     */
    public static final String CODE_ERROR3 = "180003";

    /**
     * bean对象
     */
    private OpenCameraRequest openCameraRequest; //相机参数

    /**
     * 图片类型 base64
     */
    private final static int IMAGE_BASE64 = 2;
    /**
     * 完整路径名
     */
    private String path;
    /**
     * 图片名字
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity is being recreated after the camera was launched, so
        // only the fields are restored and initData is skipped to avoid opening the camera twice.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            fileName = savedInstanceState.getString("fileName");
            openCameraRequest = (OpenCameraRequest) savedInstanceState.getSerializable("request_info");
            return;
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the target path and request so a recreated activity can still process the camera
        // result.
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        outState.putString("fileName", fileName);
        outState.putSerializable("request_info", openCameraRequest);
    }


    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Without the launch bundle no request is read and the camera is not started.
        if (null == bundle) {
            return;
        }
        openCameraRequest = (OpenCameraRequest) bundle.getSerializable("request_info");
        openCamera();
    }




    private void openCamera() {
        //获取应用外部图片目录
        File filePath = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        //创建目录
        String filePathNew = filePath.getPath();
        UpAlbumHelper.mkdirs(filePathNew);
        // Example: a currentTimeMillis of 12345 gives 12345.jpg, so path becomes the DCIM dir plus
        // /12345.jpg.
        fileName = System.currentTimeMillis() + ".jpg";
        //图片完整路径
        path = filePathNew + File.separator + fileName;
        System.out.println(TAG + " openCamera path = " + path);
        // onActivityResult expects this capture under ImageUtils.GET_IMAGE_BY_CAMERA; any other
        // request code is reported as CODE_ERROR3.
        ImageUtils.openNewCameraImage(ImageActivity.this, path);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel is checked before the request code, so any cancelled request reports CODE_CANCEL
        // with event type cancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            //取消
            goBackWithResult(CODE_CANCEL, "", "", "cancel");
            return;
        }
        switch (requestCode) {
            case ImageUtils.GET_IMAGE_BY_CAMERA:
                handleCameraResult();
                break;
            default:
                goBackWithResult(CODE_ERROR3, "", "", "");
        }
    }

    private void handleCameraResult() {
        Uri saveUri = null;
        // On Android 10 and later a media store Uri is obtained here and written later by
        // saveBmpForQ. Older versions register the file path instead. When album saving is off,
        // saveUri stays null and saveBmpForQ rewrites the file at path.
        if (openCameraRequest!= null && openCameraRequest.isSaveToPhotoAlbum()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10及以上
                saveUri = ImageUtils.insertImageToMediaForQ(this,fileName);
            } else {
                saveImageToLocal();
            }
        }
        returnImagePath(saveUri);
        finish();
    }

    /**
     * @des 将图片登记到系统相册
     */
    private void saveImageToLocal() {
        try {
            ContentValues contentValues = new ContentValues();
            // The row references the existing file at path through the DATA column; this code
            // copies no image bytes.
            contentValues.put(MediaStore.Images.ImageColumns.DATA, path);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult(CODE_ERROR3, "", "", "");
        }
    }

    /**
     * @des 保存到指定图片 Uri
     */
    private void saveBmpForQ(Uri uri, Bitmap bitmap, int quality) {
        File file = new File(path);

        int degree = UpAlbumHelper.readPictureDegree(path);
        // Only a positive EXIF degree, such as 90, triggers rotateBitmap; 0 keeps the decoded
        // bitmap as is.
        if (degree > 0) {
            //读取图片的时候，图片根据exif信息旋转了，还原bitmap
            bitmap = UpAlbumHelper.rotateBitmap(bitmap, degree);
        }
        try {
            OutputStream outputStream;
            if (uri != null) {
                //Android 高版本
                outputStream = getContentResolver().openOutputStream(uri);
            } else {
                //Android 低版本
                outputStream = new FileOutputStream(file);
            }
            // ContentResolver.openOutputStream can return null, and then nothing is written.
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void returnImagePath(Uri saveUri) {
        try {


            // Example: a stored quality of 80 is passed to compress unchanged, while 0 becomes 50.
            int quality = openCameraRequest.getQuality();
            if (quality == 0) {
                quality = 50;
            }

            // 保存到本地，压缩图片质量
            FileInputStream fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            // Below Android 10 the file is rewritten in place unless quality is 100, and then the
            // media scanner is told about it. From Android 10 saveBmpForQ always re-encodes, into
            // saveUri or the file. Either way the success result carries the file path, not the
            // media store Uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //Android 低版本
                if (quality != 100) {
                    UpAlbumHelper.saveBmp(path, bitmap, quality);
                }
                // 通知系统扫描该文件
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            } else {
                //保存到 uri (Android 高版本)
                saveBmpForQ(saveUri, bitmap, quality);
            }
            //同步返回path
            goBackWithResult(CODE_SUCCESS, path, "", "nextStep");
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult( CODE_ERROR3, "", "", "");
        }
    }



    /**
     * Packs eventType, the image path and the base64 data into a HashMap under retData, with the
     * code under retCode, so each callback reads one Bundle. Finishing here ends the activity on
     * each reported outcome.
     */
    private void goBackWithResult(String retCode, String imagePath,String base64Data,String eventType) {
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("eventType", eventType);
        resultMap.put("data", imagePath);
        resultMap.put("base64Data", base64Data);
        Bundle retBundle = new Bundle();
        retBundle.putString("retCode", retCode);
        retBundle.putSerializable("retData", (HashMap) resultMap);
        CallBackManager.getInstance().notifyCallBacks(retBundle);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // ActivityInjector is notified before the framework handling runs.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
