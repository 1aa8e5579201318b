/*
 * Runs a single pick-or-capture flow for a caller identified by the unid query parameter. It shows
 * the choice dialog, asks for the camera or storage permission, and launches the camera or gallery
 * through ImageUtils. It then sends the image to the system crop screen and reports a code,
 * message, Base64 image and file path back through CallBackManager. The stages are chained by
 * onActivityResult, keyed by the request codes in ImageUtils. File names passed between stages
 * live in ImageUtils static fields, so the camera or gallery step must run before the crop step
 * that reads them. Each result reported to the caller goes through goBackWithResult, which also
 * finishes the activity.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.plugins.album.R;
import com.galdarix.uhome.uplus.plugins.album.util.ImageUtils;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONObject;

/**
 * Suppresses the lint warning for ignoring the Disposable returned by the two subscribe calls
 * below.
 */
@SuppressLint("CheckResult")
public class PickPictureActivity extends Activity {

    /**
     * Gallery Uris that start with this provider prefix are first copied to a local file by
     * copyGoogleUri, and the copy is cropped instead of the original.
     */
    private static final String GOOGLE_PICK_URL_PREFIX = "content://com.google.android.apps.photos.contentprovider";
    PickPictureDialog dialog;
    /**
     * Key under which CallBackManager looks up the caller to notify; it stays 0 when the unid
     * query parameter is missing or not a number.
     */
    private long unid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_picture);
        // 状态栏去除黑色背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The page url carries the caller's unid, e.g. a query of unid=42 sets unid to 42; a
        // missing parameter makes parseLong throw, which is logged and leaves unid at 0.
        String url = VirtualDomain.getPageUrl(getIntent());
        Uri parsePageUrl = Uri.parse(url);
        String unidStr = parsePageUrl.getQueryParameter("unid");
        try {
            unid = Long.parseLong(unidStr);
        } catch (Exception e) {
            e.printStackTrace();
            UpPluginLog.logger().info("unid exception=",e);
        }
        // The dialog is shown before the listener is set, and it cannot be cancelled by back or
        // outside touch, so the flow only advances through its buttons: first_btn opens the
        // gallery, second_btn the camera, and any other id ends with the cancel result.
        dialog = new PickPictureDialog(this);
        dialog.showPickDialog(this);
        dialog.setListener(new PickPictureDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.first_btn) {
                    requestPermissionForAlbum();
                } else if (id == R.id.second_btn) {
                    requestPermissionForCamera();
                } else {
                    goBackWithResult("230003", getString(R.string.plugin_album_user_cancel), "", "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpPluginLog.logger().debug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Backing out of any stage (camera, gallery or crop) ends the flow with the cancel code,
        // whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            goBackWithResult("230003", getString(R.string.plugin_album_user_cancel), "", "");
            return;
        }
        // Both paths are built from file names that ImageUtils stored when the camera or crop was
        // launched; only the crop branch uses them.
        String cameraPath = ImageUtils.getCameraPath(this);
        String cropPath = ImageUtils.getCropPath(this);
        switch (requestCode) {
            case ImageUtils.GET_IMAGE_BY_CAMERA:
                UpPluginLog.logger().debug("GET_IMAGE_BY_CAMERA");
                handleCropImageFromCamera();
                break;
            case ImageUtils.GET_IMAGE_FROM_PHONE:
                UpPluginLog.logger().debug("GET_IMAGE_FROM_PHONE");
                // A gallery result with no Uri is reported as error 230004 instead of starting a
                // crop.
                if (null != data && null != data.getData()) {
                    Uri uri = data.getData();
                    if (uri.toString() != null
                            && uri.toString().startsWith(GOOGLE_PICK_URL_PREFIX)) {
                        // When the copy produces no file, null comes back and the original Uri is
                        // cropped.
                        Uri copyGoogleUri = copyGoogleUri(uri);
                        if (copyGoogleUri != null) {
                            uri = copyGoogleUri;
                        }
                    }
                    ImageUtils.cropImage(this, uri);
                } else {
                    goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), "", "");
                }
                break;
            case ImageUtils.CROP_IMAGE:
                UpPluginLog.logger().debug("CROP_IMAGE");
                // On Android Q and later this first copies the crop output from the media store
                // into the crop path, so it must run before the existence check. The check passes
                // when either the crop file or the camera file exists.
                String path = ImageUtils.saveCropImage(this);
                if (!ImageUtils.isPictureExist(cameraPath, cropPath)) {
                    goBackWithResult("230004", getString(R.string.plugin_album_clip_fail), "", "");
                } else {
                    try {
                        String picture;
                        // The file at path is Base64-encoded into the result; any exception while
                        // encoding ends with 230004 and no picture.
                        picture = UpAlbumHelper.encodeBase64File(path);
                        goBackWithResult("000000", getString(R.string.plugin_album_return_success), picture, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        goBackWithResult("230004", getString(R.string.plugin_album_data_chang_error), "", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * copy一份到本地后返回
     */
    private Uri copyGoogleUri(Uri oldUri) {
        // The same temp name inside the image directory is reused each time; deleting an older
        // copy first means the exists check below only passes when this copy wrote the file.
        String cropTempPath = ImageUtils.getBaseCameraPath(this) + File.separator + "crop_temp.jpeg";
        File cropTempFile = new File(cropTempPath);
        if (cropTempFile.exists()) {
            cropTempFile.delete();
        }
        ImageUtils.copyUriToFile(this, oldUri, cropTempFile);
        if (cropTempFile.exists()) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ImageUtils.getFileProviderUri(this, cropTempPath);
            } else {
                uri = Uri.fromFile(cropTempFile);
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * 申请相机权限后，才能打开相机
     */
    private void requestPermissionForCamera() {
        // The trace event is sent when the button is tapped, before the permission outcome is
        // known.
        gioTrace();
        // The request yields a Boolean, and observeOn moves both callbacks to the main thread,
        // where the camera is started or the activity finished. A denial reports 230001; an error
        // from the request itself reports 230004.
        UpPluginPermission.requestPermissions(PickPictureActivity.this, new String[]{Manifest.permission.CAMERA})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            goBackWithResult("230001", getString(R.string.plugin_album_user_refuse), "", "");
                            return;
                        }
                        ImageUtils.openCameraImage(PickPictureActivity.this);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().info("throwable is :{}", throwable);
                        goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), "", "");
                    }
                });
    }

    /**
     * 申请相册权限后，才能打开相册
     */
    private void requestPermissionForAlbum() {
        gioTrace();
        // Same flow as the camera request, but with the read storage permission, denial code
        // 230002 and the gallery picker on success.
        UpPluginPermission.requestPermissions(PickPictureActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            goBackWithResult("230002", getString(R.string.plugin_album_user_refuse), "", "");
                            return;
                        }
                        ImageUtils.openLocalImage(PickPictureActivity.this);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().info("throwable is :{}", throwable);
                        goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), "", "");
                    }
                });
    }

    /**
     * 通过回调返回结果并关闭页面
     */
    private void goBackWithResult(String retCode, String retInfo, String imageData, String filePath) {
        // On failure paths imageData and filePath are empty strings rather than null, so the
        // bundle always carries all four keys.
        Bundle bundle = new Bundle();
        bundle.putString("upplugins-album-code", retCode);
        bundle.putString("upplugins-album-info", retInfo);
        bundle.putString("upplugins-album-picture", imageData);
        bundle.putString("upplugins-album-path", filePath);
        CallBackManager.getInstance().notifyCallBacksWithUnid(unid, bundle);
        // finish() is called only after notifyCallBacksWithUnid returns.
        finish();
    }

    /**
     * 处理拍照之后的操作
     */
    private void handleCropImageFromCamera() {
        String fileName = ImageUtils.getCameraPath(this);
        // Below Android Q the photo is written to a file path, so a missing file means nothing was
        // captured and the flow ends with an error result; on Q and later the photo goes
        // into a media store Uri and this check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!ImageUtils.isCameraFaceExist(fileName)) {
                goBackWithResult("230004", getString(R.string.plugin_album_open_camera_error), "", "");
                return;
            }
        }
        // Reached on Q and later, and below Q when the photo file exists; cropCameraImage returns
        // without launching anything when no camera Uri was stored.
        ImageUtils.cropCameraImage(this);
    }

    private void gioTrace() {
        // Builds a payload with one content_type field and sends it as a typed trace event; a
        // failure from put is only printed, and the event is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("content_type", "本地存储");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", object);
    }
    @Override
    public void onNewIntent(Intent intent) {
        // Both overrides hand the event to the autotrack injector before passing it on to the
        // framework method.
        ActivityInjector.onActivityNewIntent(this,intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this,item);
        return super.onOptionsItemSelected(item);
    }
}
