/*
 * Declares the album operations the plugin offers, each answering later through an UpBaseCallback
 * typed to its result, along with the permission-failure code and message that implementations
 * share.
 */
package com.galdarix.uhome.uplus.plugins.album;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.album.bean.FileToBase64Result;
import com.galdarix.uhome.uplus.plugins.album.bean.ImagePickerResult;
import com.galdarix.uhome.uplus.plugins.album.bean.OpenCameraResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ScreenshotInfo;
import com.galdarix.uhome.uplus.plugins.album.bean.UpPickPictureResult;
import com.galdarix.uhome.uplus.plugins.album.presentation.OpenCameraRequest;

import java.util.List;

import org.json.JSONObject;

public interface UpAlbumPluginDelegate {
    /**
     * Failure code used when storage permission is refused; UpAlbumPlugin raises it inside an
     * UpException.
     */
    String ERROR_CODE_NOT_PERMISSION = "210001";
    String ERROR_INFO_NOT_PERMISSION = "没有存储/读取的权限";

    /**
     * 转出图片至本地
     */
    void saveImages(List<String> imagesPaths, Activity activity, UpBaseCallback<Void> callback);

    /**
     * The only operation that takes no Activity; the implementation navigates through
     * VirtualDomain instead.
     */
    void showPickerView(UpBaseCallback<UpPickPictureResult> callback);

    void imagePicker(int maxImages, Activity activity, UpBaseCallback<ImagePickerResult> callback);

    void openCamera(OpenCameraRequest request, Activity activity, UpBaseCallback<OpenCameraResult> callback);

    void imageSelector(JSONObject data, Activity activity, final UpBaseCallback<ImagePickerResult> callback);

    void fileToBase64(List<String> files, Activity activity, UpBaseCallback<List<FileToBase64Result>> callback);

    /**
     * UpAlbumPlugin answers this with success and no data.
     */
    @Deprecated
    void getLastScreenshot(Activity activity, UpBaseCallback<ScreenshotInfo> callback);
}
