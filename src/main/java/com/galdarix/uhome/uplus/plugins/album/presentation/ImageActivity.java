/*
 * Launched with an "open_type" in its "bundle" extra, this activity either opens the gallery
 * picker or starts the camera, each after a runtime permission request. It reports the outcome as
 * a Bundle to the callbacks queued in CallBackManager. Picker results arrive through
 * ImageResultCallback, while camera and album intent results arrive in onActivityResult. The
 * camera file path, file name and OpenCameraRequest are kept in fields and saved across
 * recreation, so a camera result can still be handled after the activity is rebuilt. The codes are
 * "000000" for success, "230001" for refused permission, "230003" for cancel and "230004" for
 * errors.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.Manifest;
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
import com.galdarix.uhome.uplus.plugins.album.LuckIAppimpl;
import com.galdarix.uhome.uplus.plugins.album.R;
import com.galdarix.uhome.uplus.plugins.album.bean.ImageSelectorRequest;
import com.galdarix.uhome.uplus.plugins.album.util.ImageUtils;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.luck.picture.lib.app.BasicConfig;
import com.luck.picture.lib.app.FeatureConfig;
import com.luck.picture.lib.app.FileConfig;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageActivity extends Activity {

    private static final String TAG = "ImageActivity";

    // 拍照路径
    private String path;
    /**
     * Name of the current camera file, the current time in milliseconds plus ".jpg". On Android 10
     * and later it is also the name given to the MediaStore entry.
     */
    private String fileName;

    /**
     * A destinationType equal to this value asks for the photo as Base64 instead of a path.
     */
    private static final int IMAGE_BASE64 = 2;

    /**
     * Extra under which an album result carries its list of paths.
     */
    private static final String EXTRA_RESULT = "select_result";

    // 打开相机的参数
    private OpenCameraRequest openCameraRequest;

    /**
     * Receives the picker library's outcome. A selection becomes a list of paths, and a cancel
     * becomes code 230003.
     */
    class ImageResultCallback implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onResult(List<LocalMedia> result) {
            handleImageSelectorResult(result);
        }

        @Override
        public void onCancel() {
            handleCancel();
        }

        /**
         * 处理图片选择并返回选择结果
         *
         * @param result
         */
        private void handleImageSelectorResult(List<LocalMedia> result) {
            // A null result is reported as a data error (230004) rather than as an empty
            // selection.
            if (result == null) {
                goBackWithResult("230004", getString(R.string.plugin_album_data_error), null);
                finish();
                return;
            }

            ArrayList<String> paths = new ArrayList<>();

            // An empty selection still reports success, with an empty list.
            if (result.size() != 0) {
                for (LocalMedia item : result) {
                    // A compressed copy wins. Otherwise Android 10 and later use
                    // getAndroidQToPath, and older versions use the plain path.
                    if (item.isCompressed()) {
                        paths.add(item.getCompressPath());
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            paths.add(item.getAndroidQToPath());
                        } else {
                            paths.add(item.getPath());
                        }
                    }
                }
            }

            // 返回数据
            goBackWithResult("000000", getString(R.string.plugin_album_return_success), paths);
            finish();
        }

        /*
        处理图片选择取消后的情况
         */
        private void handleCancel() {
            // No explicit finish is needed here, because goBackWithResult finishes the activity.
            goBackWithResult("230003", getString(R.string.plugin_album_user_cancel), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path means the activity was rebuilt while the camera was open. State is restored
        // and initData is skipped so the camera is not started a second time, and onActivityResult
        // then completes the flow.
        if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
            path = savedInstanceState.getString("path");
            fileName = savedInstanceState.getString("fileName");
            openCameraRequest = (OpenCameraRequest) savedInstanceState.getSerializable("request_info");
            return;
        }

        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, because onCreate only restores state when the path is non-null.
        outState.putString("path", path);
        outState.putString("fileName", fileName);
        outState.putSerializable("request_info", openCameraRequest);
    }

    /*
    从引入该Activity的Intent中获取数据
     */
    private void initData() {
        Bundle data = getIntent().getBundleExtra("bundle");
        String openType = data.getString("open_type");
        // An unrecognised open_type starts nothing and sends no result.
        switch (openType) {
            case "imageSelector":
                imageSelector();
                break;
            case "openCamera":
                // Only the camera flow reads request_info. The picker takes its options from the
                // ImageSelectorRequest singleton.
                openCameraRequest = (OpenCameraRequest) data.getSerializable("request_info");
                openCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // 调用相机时add gio trace
        gioTrace();

        UpPluginPermission.requestPermissions(this, new String[]{Manifest.permission.CAMERA})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean permission) {
                        if (!permission) {
                            goBackWithResult("230001", getString(R.string.plugin_album_user_refuse), null);
                            return;
                        }

                        // The photo goes under the app-specific external DCIM directory, which is
                        // created if missing.
                        String dcimPath = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
                        UpAlbumHelper.mkdirs(dcimPath);
                        // 存取相机picture 路径
                        fileName = System.currentTimeMillis() + ".jpg";
                        path = dcimPath + File.separator + fileName;
                        UpPluginLog.logger().info(TAG + " openCamera path = " + path);
                        // The path and name are set before the launch, so onSaveInstanceState and
                        // onActivityResult can both see them.
                        ImageUtils.openNewCameraImage(ImageActivity.this, path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        UpPluginLog.logger().info("throwable is :{}", throwable);
                        goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), null);
                    }
                });
    }

    /**
     * 使用图片选择器
     */
    private void imageSelector() {
        // 调用相册时add gio trace
        gioTrace();

        UpPluginPermission.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean permission) {
                        if (!permission) {
                            goBackWithResult("230001", getString(R.string.plugin_album_user_refuse), null);
                            return;
                        }

                        // The permission is granted here, so the picker itself is configured and
                        // opened.
                        imageSelectorLogic();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        UpPluginLog.logger().info("throwable is :{}", throwable);
                        // The gallery flow reuses the open-camera error text for its 230004
                        // result.
                        goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), null);
                    }
                });
    }

    /**
     * Turns the shared ImageSelectorRequest into the picker library's three config objects and
     * opens the gallery. The result comes back through ImageResultCallback.
     */
    private void imageSelectorLogic() {
        ImageSelectorRequest options = ImageSelectorRequest.getInstance();

        PictureAppMaster.TypeMode openType;

        switch (options.getTypeMode()) {
            case 0:// Image
                openType = PictureAppMaster.TypeMode.Image;
                break;
            case 1:// Video
                openType = PictureAppMaster.TypeMode.Video;
                break;
            case 2:// ImageAndVideo
                openType = PictureAppMaster.TypeMode.ImageAndVideo;
                break;
            default:
                openType = PictureAppMaster.TypeMode.Image;
                break;
        }

        // The arguments are the media type, the single-choice flag, a fixed true and the maximum
        // count, which is 9 by default.
        BasicConfig basicConfig = new BasicConfig(openType, options.isSingleChoice(), true, options.getMaxSelectNum());
        FeatureConfig featureConfig = new FeatureConfig(options.isShowEditBtn(), options.isShowOriginalBtn(), options.isCropImage(),
                options.getSelectTips(), options.isShowCamera(), options.isDefaultOriginal());

        try {
            // Runs before the gallery builder so the library has an app object registered. It sits
            // inside the try, so a failure here also ends in 230004.
            checkAndsetIApp();
            FileConfig fileConfig = new FileConfig(options.getVideoLimitSecond(), options.getAllFileSizeByteLimit());
            PictureAppMaster.getInstance().getGalleryModelBuilder(this, basicConfig, featureConfig, fileConfig).open(new ImageResultCallback());
        } catch (Exception e) {
            e.printStackTrace();
            UpPluginLog.logger().info("ImageActivity PictureAppMaster exception=", e);
            // Any failure while configuring or opening the picker is reported as 230004 with a
            // fixed message instead of a resource string.
            goBackWithResult("230004", "图片数据异常", null);
        }
    }

    /**
     * check and set Iapp for luck image selector lib
     */
    private void checkAndsetIApp() {

        // The app object is registered only once. Later calls find it already set and skip this
        // block.
        if (PictureAppMaster.getInstance().getApp() == null) {
            LuckIAppimpl.initialize(this.getApplication());
            PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancel is checked before the request code, so a cancelled camera or album launch reports
        // 230003. Other result codes with an unknown request code report nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            goBackWithResult("230003", getString(R.string.plugin_album_user_cancel), null);
            return;
        }

        switch (requestCode) {
            case ImageUtils.GET_IMAGE_BY_CAMERA://相机回调
                handleCameraResult();
                break;
            case ImageUtils.GET_IMAGE_FROM_PHONE://相册回调
                handleAlbumResult(data);
                break;
        }
    }

    /**
     * The album-saving step and the Base64 or path choice depend on the saved OpenCameraRequest.
     */
    private void handleCameraResult() {
        Uri insertUir = null;
        if (openCameraRequest != null) {
            if (openCameraRequest.isSaveToPhotoAlbum()) {
                // Below Android 10, the existing file is registered in MediaStore by its path.
                // From Android 10 on, a new MediaStore entry is created, and saveBmpForQ later
                // writes the image to its Uri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    saveImageToLocal();
                } else {
                    // 适配android 10以上默认写入到DCIM和压缩相关
                    insertUir = ImageUtils.insertImageToMediaForQ(this, fileName);
                }
            }

            // For destinationType 2, the file is encoded to Base64 as captured, with no
            // compression, and then announced to the media scanner. Any other value falls through
            // to returning the path.
            if (openCameraRequest.getDestinationType() == IMAGE_BASE64) {
                returnImageBase64();
                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
                sendBroadcast(intentBc);
                return;
            }
        }

        returnImagePath(insertUir);
        finish();
    }

    private void handleAlbumResult(Intent data) {
        try {
            // A missing Intent throws inside the try and is reported as 230004.
            ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT);
            goBackWithResult("000000", getString(R.string.plugin_album_return_success), paths);
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult("230004", getString(R.string.plugin_album_data_error), null);
        }

        finish();
    }

    /**
     * save file to photo album
     */
    private void saveImageToLocal() {
        try {
            ContentValues values = new ContentValues();
            // The file is registered by its DATA path with a JPEG MIME type. A failure sends
            // 230004, which finishes the activity.
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            ImageActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult("230004", getString(R.string.plugin_album_save_error), "", "");
        }
    }

    /**
     * 保存压缩后的图片
     *
     * @param insertUri
     * @param bitmap
     * @param quality
     */
    private void saveBmpForQ(Uri insertUri, Bitmap bitmap, int quality) {
        // Rotates the bitmap by the degree read from the file. It then writes a JPEG at the given
        // quality to the MediaStore Uri when one exists, or otherwise over the original file.
        File file = new File(path);
        //图像翻转
        int degree = UpAlbumHelper.readPictureDegree(path);
        // Only a positive degree, such as 90, rotates the image. A degree of 0 keeps the bitmap as
        // decoded.
        if (degree > 0) {
            Bitmap rotateBitmap = UpAlbumHelper.rotateBitmap(bitmap, degree);
            bitmap = rotateBitmap;
        }
        try {
            OutputStream outputStream = null;
            if (insertUri != null) {
                outputStream = getContentResolver().openOutputStream(insertUri);
            } else {
                outputStream = new FileOutputStream(file);
            }
            // Write errors are only printed. The caller still reports success afterwards.
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回图片路径
     *
     * @param insertUri
     */
    private void returnImagePath(Uri insertUri) {
        try {
            // An unset quality reads as 0 and becomes 50. For example, a request with no quality
            // set compresses at 50.
            int quality = openCameraRequest.getQuality();
            if (quality == 0) {
                quality = 50;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            // Below Android 10, the file is re-saved in place unless quality is 100 and then
            // announced to the media scanner. From Android 10 on, saveBmpForQ always re-encodes,
            // even at 100.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (quality != 100) {
                    UpAlbumHelper.saveBmp(path, bitmap, quality);
                }
                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
                sendBroadcast(intentBc);
            } else {
                saveBmpForQ(insertUri, bitmap, quality);
            }
            // Success carries the file path and an empty Base64 field.
            goBackWithResult("000000", getString(R.string.plugin_album_return_success), path, "");
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult("230004", getString(R.string.plugin_album_data_error), "", "");
        }

    }

    /**
     * 返回图片 Base64数据
     */
    private void returnImageBase64() {
        try {
            // The Base64 text goes in the base64Data slot, with an empty path.
            String json = UpAlbumHelper.encodeBase64File(path);
            goBackWithResult("000000", getString(R.string.plugin_album_return_success), "", json);
        } catch (Exception e) {
            e.printStackTrace();
            goBackWithResult("230004", getString(R.string.plugin_album_data_error), "", "");
        }

    }

    /**
     * 通过CallBackManager返回结果
     *
     * @param code 返回码
     * @param info 返回码对应的描述信息
     * @param data 图片路径列表
     */
    private void goBackWithResult(String code, String info, ArrayList<String> data) {
        // This list overload stores the paths under "upplugins-album-picture". The String overload
        // stores a single String under that same key. A reader must therefore fetch that key with
        // the type that matches the flow.
        Bundle bundle = new Bundle();
        bundle.putString("upplugins-album-code", code);
        bundle.putString("upplugins-album-info", info);
        bundle.putStringArrayList("upplugins-album-picture", data);
        // Every queued callback receives this Bundle and the list is then cleared, so the next
        // launch needs fresh callbacks.
        CallBackManager.getInstance().notifyCallBacks(bundle);
        finish();
    }

    /**
     * 通过CallBackManager返回结果
     *
     * @param code       返回码
     * @param info       返回码对应的描述信息
     * @param data       图片路径
     * @param base64Data 图片Base64数据
     */
    private void goBackWithResult(String code, String info, String data, String base64Data) {
        Bundle bundle = new Bundle();
        bundle.putString("upplugins-album-code", code);
        bundle.putString("upplugins-album-info", info);
        bundle.putString("upplugins-album-picture", data);
        // Success and error results from the camera both carry the Base64 key, often as an empty
        // string.
        bundle.putString("upplugins-album-base64-data", base64Data);
        CallBackManager.getInstance().notifyCallBacks(bundle);
        finish();
    }

    /**
     * Sends a tracking event before the camera or gallery opens. A failure while building the JSON
     * is only printed, and the event is still sent.
     */
    private void gioTrace() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "本地存储");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObject);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is handed to the autotrack injector before the default handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item is handed to the autotrack injector before the default handling decides
        // the return value.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
