/*
 * Saves one or more images from the plugin argument into the album directory and reports a single
 * result to the caller. After the "images" array is checked, storage permissions are requested.
 * Each entry is then turned into a path, decoded into a bitmap and written as a JPEG, and the
 * saved URIs are collected. Work is subscribed on the io scheduler and results are delivered on
 * the main thread. Each failure goes through invokeFailureResult or invokeInvalidResult, and
 * success goes through invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpSaveImagesAction extends UpAlbumPluginAction {

    public UpSaveImagesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        UpAlbumPluginLog.logger().debug("UpSaveImagesAction argument is {}", argument);
        // optJSONArray returns null when the key is absent or holds a non-array value, so both
        // cases fall into the rejection below.
        JSONArray imagesArray = argument.optJSONArray("images");
        // One or more entries are accepted; a missing array or an empty one is rejected before
        // any permission prompt.
        if (imagesArray == null || imagesArray.length() == 0) {
            invokeInvalidResult("180001", argument.toString());
            return;
        }
        // Both write and read storage permissions are requested together, and a single boolean
        // comes back for the pair.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        UpAlbumPluginManager
                .getInstance()
                .getPermissionProvider()
                .requestAlbumPermission(
                        activity,
                        permissions)
                .flatMap(requestResult -> {
                    UpAlbumPluginLog.logger().debug("UpSaveImagesAction request permission result is {}", requestResult);
                    // A denial becomes an error, so every later stage is skipped and the error
                    // handler reports the UpException's code and info as a failure.
                    if (!requestResult) {
                        return Observable.error(new UpException("180001", "获取相册权限失败"));
                    } else {
                        //获取所有路径
                        ArrayList<String> imagesPath = UpAlbumUtil.getListPaths(imagesArray);
                        // Paths are edited in place before being emitted, so later stages only see
                        // the stripped form.
                        removeVirtual(imagesPath);
                        // Each path is emitted separately. If the list is empty, toList receives
                        // an empty list and the check below leaves success true.
                        return Observable.fromIterable(imagesPath);
                    }
                })
                .flatMap(path -> {
                    UpAlbumPluginLog.logger().debug("UpSaveImagesAction path is {}", path);
                    //根据路径获取bitmap
                    return checkBitmapObservable(getBitmap(path, null));
                })
                .flatMap(bitmap -> {
                    //保存到相册
                    File upAlbum = UpAlbumUtil.getUpAlbumFile(activity);
                    // The file is named after the current time in milliseconds, for example
                    // <millis>.jpg, inside the album directory.
                    File imageAbsolutePath = new File(upAlbum, System.currentTimeMillis() + ".jpg");
                    Uri savedUri = UpAlbumPluginManager.getInstance().getFileUtilProvider().saveBitMapToUpAlbum(bitmap, imageAbsolutePath, activity);
                    // Observable.just rejects null in RxJava 2, so a failed save is carried on as
                    // an empty Uri and judged after toList.
                    return Observable.just(checkUri(savedUri));
                })
                .toList()
                .flatMapObservable(uris -> {
                    // Success requires every URI to be non-null with a non-empty string. The empty
                    // Uri produced by checkUri counts as a failure.
                    boolean success = true;
                    for (Uri u : uris) {
                        if (u == null || TextUtils.isEmpty(u.toString())) {
                            success = false;
                            break;
                        }
                    }
                    return Observable.just(success);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //获取所有结果
                .subscribe(allSaved -> {
                    if (allSaved) {
                        invokeSuccessResult(null);
                    } else {
                        invokeFailureResult("180001", "保存异常");
                    }
                }, throwable -> {
                    UpAlbumPluginLog.logger().error("UpSaveImagesAction error", throwable);
                    // An UpException keeps its own code and message. Any other throwable is
                    // reported as an invalid result with a fixed code.
                    if (throwable instanceof UpException) {
                        UpException e = (UpException) throwable;
                        invokeFailureResult(e.getExtraCode(), e.getExtraInfo());
                    } else {
                        invokeInvalidResult("180001", "操作失败");
                    }
                });
    }

    private Bitmap getBitmap(String imagePath, Bitmap bitmap) {
        if (imagePath.startsWith("file")) {
            bitmap = UpAlbumPluginManager.getInstance()
                    .getFileUtilProvider()
                    .decodeBitmapFromPath(Uri.parse(imagePath).getPath());
        } else if (!TextUtils.isEmpty(imagePath)) {
            bitmap = UpAlbumPluginManager.getInstance().getFileUtilProvider()
                    .decodeBitmapFromBase64(fixBase64Code(imagePath));
        }
        return bitmap;
    }

    /**
     * Maps a null save result to an empty Uri so it can travel through Observable.just.
     */
    private Uri checkUri(Uri uri) {
        return uri == null ? Uri.parse("") : uri;
    }

    /**
     * Drops a header ending in a comma, so "data:image/png;base64,AAAA" yields "AAAA". Only the
     * text between the first and second comma is returned.
     */
    public String fixBase64Code(String imagePath) {
        if (!imagePath.contains(",")) {
            return imagePath;
        }
        String[] base64Array = imagePath.split(",");
        return base64Array[1];
    }

    /**
     * Turns a failed decode into an UpException error so the subscriber's error branch reports it.
     */
    private Observable<Bitmap> checkBitmapObservable(Bitmap bitmap) {
        if (bitmap == null) {
            return Observable.error(new UpException("180001", "保存异常"));
        }
        return Observable.just(bitmap);
    }

    /**
     * VIRTUAL_PREFIX is inherited. String.replace removes every occurrence, not only a leading
     * one.
     */
    private void removeVirtual(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            if (path.contains(VIRTUAL_PREFIX)) {
                path = path.replace(VIRTUAL_PREFIX, "");
                list.set(i, path);
            }
        }
    }

    /**
     * The action key returned by getAction.
     */
    public static final String ACTION_NAME = "saveImagesForAlbumPlugin";
}
