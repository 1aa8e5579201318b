/*
 * Opens the picker library's gallery from a JSON request and reports the chosen media back through
 * a PhotoResultCallBack. imageSelector turns the JSON into an ImageSelectorRequest, maps it into
 * basic, feature and file configs, registers an IApp if none is set, and opens the gallery with an
 * ImageResultCallback. That inner callback reads this helper's activity and callback fields at
 * delivery time. It replies with a Bundle whose "data" entry is a list of per-file maps.
 */
package com.galdarix.uhome.uplus.album.helper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.uplus.PhotoResultCallBack;
import com.galdarix.uhome.uplus.album.bean.ImageSelectorRequest;
import com.galdarix.uhome.uplus.album.presentation.LuckIAppimpl;
import com.luck.picture.lib.app.BasicConfig;
import com.luck.picture.lib.app.FeatureConfig;
import com.luck.picture.lib.app.FileConfig;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpImagePickerHelper {
    /**
     * Set on each imageSelector call; a second call before the first result arrives makes the
     * earlier picker report to the newer callback and activity.
     */
    private PhotoResultCallBack callback;
    private Activity activity;

    /**
     * Missing keys fall back to the same values the request constructor uses, with empty strings
     * for tips and clipPicParam; showEditBtn is not read, so it stays true.
     */
    private ImageSelectorRequest getNativeImageRequest(JSONObject object) {
        ImageSelectorRequest imageSelectorRequest = new ImageSelectorRequest();
        imageSelectorRequest.setMaxSelectNum(object.optInt("max", 9));
        imageSelectorRequest.setTypeMode(object.optInt("typeMode", 0));//0,图片；1，视频；2：图片加视频
        imageSelectorRequest.setCropImage(object.optBoolean("cropImage", false));
        imageSelectorRequest.setSingleChoice(object.optBoolean("singleChoice", false));
        imageSelectorRequest.setShowOriginalBtn(object.optBoolean("showOriginalBtn", true));
        imageSelectorRequest.setShowCamera(object.optBoolean("showCamera", false));
        imageSelectorRequest.setSelectTips(object.optString("tips", ""));
        imageSelectorRequest.setVideoLimitSecond(object.optInt("videoLimitSecond", 30));   //单位，秒
        imageSelectorRequest.setAllFileSizeByteLimit(object.optInt("allFileSizeByteLimit", 450 * 1024 * 1024));  //单位，byte,默认450M
        imageSelectorRequest.setDefaultOriginal(object.optBoolean("isDefaultOriginal", false));  //是否默认原图,默认关闭
        imageSelectorRequest.setClipPicParam(object.optString("clipPicParam", ""));
        return  imageSelectorRequest;
    }
    public void imageSelector(Activity activity, JSONObject object, PhotoResultCallBack callback) {
        ImageSelectorRequest imageSelectorRequest = getNativeImageRequest(object);
        this.callback = callback;
        this.activity = activity;
        // Any typeMode outside 0 to 2, for example 5, falls through the default branch and keeps
        // Image.
        PictureAppMaster.TypeMode typeMode = PictureAppMaster.TypeMode.Image;
        switch (imageSelectorRequest.getTypeMode())
        {
            case 0:
            {
                typeMode = PictureAppMaster.TypeMode.Image;
                break;
            }
            case 1:
            {
                typeMode = PictureAppMaster.TypeMode.Video;
                break;
            }
            case 2:
            {
                typeMode = PictureAppMaster.TypeMode.ImageAndVideo;
                break;
            }
            default:break;
        }
        BasicConfig basicConfig = new BasicConfig(typeMode,imageSelectorRequest.isSingleChoice(),true,imageSelectorRequest.getMaxSelectNum());
        FeatureConfig featureConfig = new FeatureConfig(imageSelectorRequest.isShowEditBtn(),imageSelectorRequest.isShowOriginalBtn() ,imageSelectorRequest.isCropImage(),
                imageSelectorRequest.getSelectTips(),imageSelectorRequest.isShowCamera(),imageSelectorRequest.isDefaultOriginal());
        // Failures from IApp setup, FileConfig creation or opening are caught here and answered
        // with onResult(null) rather than an empty Bundle.
        try {
            checkAndsetIApp(activity);
            FileConfig fileConfig = new FileConfig(imageSelectorRequest.getVideoLimitSecond(),imageSelectorRequest.getAllFileSizeByteLimit());
            PictureAppMaster.getInstance()
                    .getGalleryModelBuilder(activity, basicConfig, featureConfig, fileConfig)
                    .open(new ImageResultCallback());
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("UpImagePickerHelper", "ImageActivity PictureAppMaster exception="+e);
            callback.onResult(null);
        }
    }

    /**
     * 检查 IApp 实现，未设置时初始化并设置
     */
    private void checkAndsetIApp(Activity activity) {
        // Sets the app only when none is registered; LuckIAppimpl.initialize itself keeps only the
        // first Application it receives.
        if (PictureAppMaster.getInstance().getApp() == null) {
            // 初始化 LuckIAppimpl
            LuckIAppimpl.initialize(activity.getApplication());
            PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());
        }
    }

    /**
     * A new instance is created for each open, so its list and bundle start empty for each
     * request.
     */
    class ImageResultCallback implements OnResultCallbackListener<LocalMedia> {
        ArrayList list = new ArrayList();
        Bundle bundle = new Bundle();
        @Override
        public void onResult(List<LocalMedia> result) {
            handleImageSelectorResult(result);
        }

        @Override
        public void onCancel() {
            // Cancelling still replies with a Bundle whose "data" is an empty list.
            bundle.putSerializable("data", list);
            callback.onResult(bundle);
        }

        private void handleImageSelectorResult(List<LocalMedia> result) {
            // A null result is treated like a cancel and replies with the empty list.
            if (result == null) {
                bundle.putSerializable("data", list);
                callback.onResult(bundle);
                return;
            }

            if(result.size() != 0) {
                for (LocalMedia media : result) {
                    HashMap map = new HashMap();
                    String realPath;
                    // Path choice: the compressed file if the library compressed it, else the
                    // Android Q copy path on API 29 and above, else the original path.
                    if (media.isCompressed()) {
                        realPath = media.getCompressPath();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            realPath = media.getAndroidQToPath();
                        } else {
                            realPath = media.getPath();
                        }
                    }
                    map.put("path", realPath);
                    map.put("thumbPath", ImageUtils.checkOrCreateThumbImage(activity, realPath));
                    // Size, orientation, width and height are stored as strings by concatenating
                    // onto an empty string, so a size of 2048 becomes "2048".
                    map.put("size", "" + ImageUtils.getFileSize(realPath));
                    map.put("orientation", "" + ImageUtils.getOrientation(realPath));

                    // Decoding with inJustDecodeBounds reads only the image dimensions without
                    // allocating pixels; for a file that cannot be decoded, such as a video,
                    // outWidth and outHeight are -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(realPath, options);
                    map.put("width", "" + options.outWidth);
                    map.put("height", "" + options.outHeight);
                    list.add(map);
                }
            }

            // Reached for both empty and non-empty results, so an empty selection also yields a
            // Bundle with an empty list.
            bundle.putSerializable("data", list);
            callback.onResult(bundle);
        }
    }
}
