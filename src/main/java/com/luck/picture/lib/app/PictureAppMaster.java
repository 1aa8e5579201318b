/*
 * Process-wide singleton that turns the small config objects into PictureSelector models for
 * taking a photo, recording a video and browsing the gallery. Context and engine lookups go to an
 * IApp that the host registers through setApp. setApp must run before any gallery or crop setup,
 * because those steps call through getApp() directly. getGalleryModelBuilder applies its helper
 * steps in a fixed order, and each builder returns a wrapper whose open call launches the
 * selector. The gallery path also writes the original-image checked flag onto the shared
 * PictureSelectionConfig instance.
 */
package com.luck.picture.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.R;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

public class PictureAppMaster implements IApp {
    /**
     * Host-supplied provider. It stays null until setApp is called, and until then the two IApp
     * getters above return null.
     */
    private IApp app;

    @Override
    public Context getAppContext() {
        if (app == null) {
            return null;
        }
        return app.getAppContext();
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        if (app == null) {
            return null;
        }
        return app.getPictureSelectorEngine();
    }

    private PictureAppMaster() {};
    private static PictureAppMaster mInstance;
    /**
     * 获取APP同步实例
     */
    public static PictureAppMaster getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each building their own instance.
        if (mInstance == null) {
            synchronized (PictureAppMaster.class) {
                if (mInstance == null) {
                    mInstance = new PictureAppMaster();
                }
            }
        }
        return mInstance;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    public IApp getApp() {
        return app;
    }


    /**
     * 初始化全局样式
     */
    private PictureParameterStyle getUPlusStyle(Context content) {
        // A fresh style is built on every gallery build. Resource colours and button texts are
        // resolved through the given context, and the other values are fixed hex colours or
        // drawable ids.
        PictureParameterStyle picStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        picStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)风格
        picStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ样式的选择风格
        picStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        picStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 标题栏背景色
        picStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 相册父容器背景色
        picStyle.pictureContainerBackgroundColor = Color.parseColor("#fff5f5f5");
        // 相册列表标题栏右侧上方箭头
        picStyle.pictureTitleUpResId = R.drawable.ic_up_title_arrow_up;
        // 相册列表标题栏右侧下方箭头
        picStyle.pictureTitleDownResId = R.drawable.ic_up_title_arrow_down;
        // 相册标题文字颜色
        picStyle.pictureTitleTextColor = Color.parseColor("#333333");
        // 相册右侧按钮文字颜色
        picStyle.pictureCancelTextColor = ContextCompat.getColor(content, R.color.picture_color_53575e);
        // 标题栏字体选择未选中颜色
        picStyle.pictureRightDefaultTextColor = Color.parseColor("#999999");
        // 标题栏字体选择选中颜色
        picStyle.pictureRightSelectedTextColor = Color.parseColor("#2283e2");
        // 标题栏右侧完成样式(可自定义文字，背景，颜色)
        picStyle.pictureUnCompleteBackgroundStyle = R.drawable.up_picture_send_button_default_bg;
        picStyle.pictureCompleteBackgroundStyle = R.drawable.up_picture_send_button_bg;

        picStyle.pictureAlbumStyle = R.drawable.up_picture_item_select_bg;
        picStyle.pictureCheckedStyle = R.drawable.up_picture_uplus_num_selector;

        // 开启微信风格她相册模式背景
        picStyle.pictureWeChatTitleBackgroundStyle = R.drawable.up_picture_album_bg;
        // 微信风格选择按钮样式
        picStyle.pictureWeChatChooseStyle = R.drawable.up_picture_wechat_select_cb;
        // 微信风格返回箭头
        picStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册底部背景色
        picStyle.pictureBottomBgColor = ContextCompat.getColor(content, R.color.picture_color_white);
        // 数字选择样式背景
        picStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底部预览文字色值
        picStyle.picturePreviewTextColor = Color.parseColor("#333333");
        // 相册列表不可预览文字色值
        picStyle.pictureUnPreviewTextColor = Color.parseColor("#999999");
        // 相册列表已完成色值(已完成 请选择)
        picStyle.pictureCompleteTextColor = Color.parseColor("#2283E2");
        // 相册列表未完成色值(请选择)
        picStyle.pictureUnCompleteTextColor = Color.parseColor("#999999");

        // 外部预览界面删除按钮样式
        picStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;

        picStyle.pictureOriginalControlStyle = R.drawable.up_picture_original_uplus_checkbox;
        picStyle.pictureOriginalFontColor = Color.parseColor("#333333");

        picStyle.pictureExternalPreviewGonePreviewDelete = true;
        picStyle.pictureNavBarColor = Color.parseColor("#ffffff");
        picStyle.isCompleteReplaceNum = true;
        // pictureUnCompleteText is the button text before anything is selected and
        // pictureCompleteText the text after. isCompleteReplaceNum above makes the library use
        // these texts on the complete button.
        picStyle.pictureUnCompleteText = content.getString(R.string.picture_next_step);
        picStyle.pictureCompleteText = content.getString(R.string.picture_next_step_num);
        picStyle.pictureUnPreviewText = content.getString(R.string.picture_preview);
        picStyle.picturePreviewText = content.getString(R.string.picture_preview);
        picStyle.pictureTitleTextSize = 17;
        picStyle.pictureRightTextSize = 17;
        picStyle.picturePreviewTextSize = 15;
        picStyle.pictureCompleteTextSize = 17;
        picStyle.pictureOriginalTextSize = 15;
        picStyle.pictureWeChatPreviewSelectedTextSize = 15;
        return picStyle;
    }

    /**
     * Hides the configured model behind a single open call. getModelForCustom hands out the same
     * model for settings the builders do not cover. The constructor is package-private, so callers
     * elsewhere only get wrappers from the builder methods.
     */
    public static class PictureSelectionModelWrapper {
        private PictureSelectionModel model;

        public PictureSelectionModel getModelForCustom() {
            return model;
        }

        PictureSelectionModelWrapper(PictureSelectionModel model) {
            this.model = model;
        }

        public void open(OnResultCallbackListener listener) {
            model.forResult(listener);
        }
    }

    public PictureSelectionModelWrapper getTakePictureModel(
            Activity activity,
            boolean crop) {
        // Opens the camera for images only. Compression is set first, then the crop settings with
        // a square ratio, and crop is turned on only when crop is true. The crop step builds its
        // style from the app context, so setApp must already have been called.
        PictureSelectionModel pictureSelectionModel =
                PictureSelector.create(activity)
                        .openCamera(
                                PictureMimeType.ofImage());
        innerSetTakePicture(pictureSelectionModel);
        innerSetCropImage(pictureSelectionModel, crop);
        return new PictureSelectionModelWrapper(pictureSelectionModel);
    }

    public PictureSelectionModelWrapper getRecordVideoModel(
            Activity activity,
            int maxSecond) {
        // Video recording sets only the duration cap and a fixed videoQuality value. It uses no
        // image engine, style or crop, so it does not touch getApp().
        PictureSelectionModel pictureSelectionModel =
                PictureSelector.create(activity)
                        .openCamera(
                                PictureMimeType.ofVideo());
        innerSetRecordVideo(pictureSelectionModel, maxSecond);
        return new PictureSelectionModelWrapper(pictureSelectionModel);
    }



    public PictureSelectionModelWrapper getGalleryModelBuilder(
            Activity activity,
            BasicConfig basicConfig,
            FeatureConfig featureConfig,
            FileConfig fileConfig) {
        // Style colours and strings are resolved through the application context rather than the
        // activity itself.
        Context mContext = activity.getApplicationContext();
        PictureSelectionModel selectionModel  =
                PictureSelector.create(activity)
                        .openGallery(basicConfig.getTypeMode().getValue());
        // Both getApp() and its engine are dereferenced here, so this line throws
        // NullPointerException if setApp was never called or the engine is null.
        selectionModel.imageEngine(getApp().getPictureSelectorEngine().createEngine())
                .theme(R.style.picture_Uplus_style)
                .setPictureStyle(getUPlusStyle(mContext));
        innerSetPicListFunction(selectionModel, basicConfig, featureConfig.isWithCamera(), featureConfig.isShowOriginalBtn(), featureConfig.isOriginBtnChecked());
        innerSetPicListStyle(selectionModel);
        innerSetPicListFilter(selectionModel, fileConfig);
        innerSetCropImage(selectionModel, featureConfig.isCropImage());
        innerSetCompress(selectionModel);
        // The image editor is switched off for the gallery, while image and video previews stay
        // on.
        innerSetPreview(selectionModel, false);
        // This must stay after innerSetCropImage. In multi-select it turns crop back off even when
        // FeatureConfig asked for it: maxSelectNum 9 with cropImage true ends with crop disabled.
        innerFinalCheck(selectionModel, basicConfig.isSingleChoice());
        return new PictureSelectionModelWrapper(selectionModel);
    }


    private void innerFinalCheck(PictureSelectionModel selectionModel,
                                 boolean isSingleChoice) {

        // 多选模式不开裁剪
        if (!isSingleChoice) {
            selectionModel.isEnableCrop(false);
        }
    }


    private void innerSetPicListFunction(PictureSelectionModel selectionModel,
                                         BasicConfig basicConfig,
                                        boolean withCamera,
                                        boolean showOriginalBtn,
                                        boolean isOriginBtnChecked) {

        // SINGLE or MULTIPLE follows BasicConfig. One cap applies to images and to videos, at
        // least one item must be chosen, and an empty result is not returned. Width and height
        // swapping on video is turned off only when SdkVersionUtils reports the device below
        // Android Q.
        selectionModel.isCamera(withCamera)
                .synOrAsy(true)
                .isPageStrategy(true)
                .isWithVideoImage(basicConfig.isImageAndVideo())
                .selectionMode(basicConfig.isSingleChoice() ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isAutomaticTitleRecyclerTop(true)
                .maxSelectNum(basicConfig.getMaxSelectNum())
                .minSelectNum(1)
                .maxVideoSelectNum(basicConfig.getMaxSelectNum())
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(showOriginalBtn)
        ;
        // Unlike the chained settings, this is written straight onto the shared
        // PictureSelectionConfig instance, so code reading that instance sees the checked state
        // from the most recent gallery build.
        PictureSelectionConfig.getInstance().isCheckOriginalImage = isOriginBtnChecked;
    }

    private void innerSetPicListStyle(PictureSelectionModel selectionModel) {
        selectionModel.setPictureWindowAnimationStyle(new PictureWindowAnimationStyle())// 自定义相册启动退出动画
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)// 列表动画效果
                .isMaxSelectEnabledMask(false)// 选择数到了最大阀值列表是否启用蒙层效果
                .isWeChatStyle(true)// 是否开启微信图片选择风格，这里设置了true
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .imageSpanCount(3)// 每行显示个数 int
                .isOpenClickSound(false);// 是否开启点击声音 true or false
    }

    private void innerSetPicListFilter(PictureSelectionModel selectionModel,
                                       FileConfig fileConfig) {
        // GIFs are always listed. From FileConfig this step takes only the duration limit per
        // video.
        selectionModel.isGif(true)
                .videoMaxSecond(fileConfig.getSingleVideoLimitSecond())
        ;
    }

    private void innerSetCompress(PictureSelectionModel selectionModel) {
        // This uses the same compression pair as innerSetTakePicture, so keep the two thresholds
        // in step when changing one.
        selectionModel.isCompress(true)
                .minimumCompressSize(100);
    }

    private void innerSetCropImage(PictureSelectionModel selectionModel,boolean crop) {
        // The square ratio and crop style are set whether or not crop is on, so a later
        // isEnableCrop(true) finds them ready. getCropStyle runs on every call and needs the app
        // context from setApp.
        selectionModel.isEnableCrop(crop)
                .withAspectRatio(1, 1)
                .setPictureCropStyle(getCropStyle())
                .hideBottomControls(true)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .scaleEnabled(true)// 裁剪是否可放大
                .rotateEnabled(false);// 裁剪是否可旋转
    }

    private void innerSetRecordVideo(PictureSelectionModel selectionModel,
                                     int maxDuration) {
        selectionModel.recordVideoSecond(maxDuration)// 录视频最大秒数
                .videoQuality(1);
    }

    private void innerSetTakePicture(PictureSelectionModel selectionModel) {
        selectionModel.isCompress(true)// 是否压缩 true or false
                .minimumCompressSize(100);// 小于100kb的图片不压缩
    }

    private void innerSetPreview(PictureSelectionModel selectionModel,
                                 boolean canTextEdit) {
        selectionModel.isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isEditorImage(canTextEdit);//是否显示编辑按钮
    }

    private PictureCropParameterStyle getCropStyle() {
        // One black resource colour fills all four colour arguments. Resolving it calls
        // getApp().getAppContext(), which must not be null.
        final int blackColor = ContextCompat.getColor(getApp().getAppContext(), R.color.ucrop_color_black);
        return new PictureCropParameterStyle(blackColor, blackColor,
                blackColor, blackColor, false);
    }

    public enum TypeMode {
        Image(PictureMimeType.ofImage()),
        Video(PictureMimeType.ofVideo()),
        ImageAndVideo(PictureMimeType.ofAll());
        private int value;

        TypeMode(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup by PictureMimeType value, for example get(PictureMimeType.ofVideo())
         * returns Video. A value that matches no constant falls back to Image instead of null, so
         * callers never need a null check.
         */
        public static TypeMode get(int value) {
            for (TypeMode at : TypeMode.values()) {
                if (at.value == value) {
                    return at;
                }
            }
            return Image;
        }

        public int getValue() {
            return value;
        }

    }
}
