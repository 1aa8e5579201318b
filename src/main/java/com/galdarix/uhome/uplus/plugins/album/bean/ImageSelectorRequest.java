/*
 * Holds the gallery picker options in one shared, mutable instance. Callers set fields on
 * getInstance() before ImageActivity opens the picker, and ImageActivity reads them back when it
 * builds the picker library's configs. These options do not travel through the launch intent,
 * unlike the camera options, so whatever was last set is what the next picker session uses.
 * Defaults are images only, multiple choice, up to 9 items, 30-second videos and a 450 MB total
 * size cap, with the original and edit buttons shown.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

public class ImageSelectorRequest {

    /**
     * 单例实现，用以传递图片选择参数
     */
    private static ImageSelectorRequest image = new ImageSelectorRequest();

    /**
     * Returns the shared instance. The field is filled eagerly, so the null branch only builds a
     * fresh default instance after setImage(null).
     */
    public static ImageSelectorRequest getInstance() {
        if (image == null) {
            image = new ImageSelectorRequest();
        }
        return image;
    }

    /**
     * Replaces the shared instance for every later getInstance call, although it is an instance
     * method. The receiver's own fields play no part in this.
     */
    public void setImage(ImageSelectorRequest image) {
        ImageSelectorRequest.image = image;
    }

    /**
     * type select mode
     */
    private int typeMode = 0;
    /**
     * enable single or multiple mode
     */
    private boolean singleChoice = false;

    /**
     * show camera
     */
    private boolean showCamera = false;

    /**
     * title for select tips
     */
    private String selectTips;

    /**
     * crop image
     */
    private boolean cropImage = false;

    /**
     * enable show original btn
     */
    private boolean showOriginalBtn = true;

    /**
     * enable show edit btn
     */
    private boolean showEditBtn = true;

    /**
     * max select num
     */
    private int maxSelectNum = 9;

    /**
     * video limit second
     */
    private int videoLimitSecond = 30;

    /**
     * all size limit of the selected files
     */
    private int allFileSizeByteLimit = 450 * 1024 * 1024; // image and video

    /**
     * default image original
     */
    private boolean isDefaultOriginal = false;

    /**
     * request clip params
     */
    private String clipPicParam;

    public int getTypeMode() {
        return typeMode;
    }

    /**
     * ImageActivity maps 0 to images, 1 to video and 2 to images plus video. Any other value, such
     * as 5, falls back to images.
     */
    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    /**
     * Passed as the second BasicConfig argument, next to maxSelectNum, which defaults to 9.
     */
    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public String getSelectTips() {
        return selectTips;
    }

    public void setSelectTips(String selectTips) {
        this.selectTips = selectTips;
    }

    public boolean isCropImage() {
        return cropImage;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public boolean isShowOriginalBtn() {
        return showOriginalBtn;
    }

    public void setShowOriginalBtn(boolean showOriginalBtn) {
        this.showOriginalBtn = showOriginalBtn;
    }

    public boolean isShowEditBtn() {
        return showEditBtn;
    }

    public void setShowEditBtn(boolean showEditBtn) {
        this.showEditBtn = showEditBtn;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    /**
     * Becomes the last BasicConfig argument when the picker opens.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getVideoLimitSecond() {
        return videoLimitSecond;
    }

    /**
     * Sent to FileConfig together with the total size limit.
     */
    public void setVideoLimitSecond(int videoLimitSecond) {
        this.videoLimitSecond = videoLimitSecond;
    }

    /**
     * The default is 450 * 1024 * 1024 = 471,859,200 bytes, which fits in an int. A limit above
     * 2,147,483,647 bytes cannot be represented in this int field.
     */
    public int getAllFileSizeByteLimit() {
        return allFileSizeByteLimit;
    }

    /**
     * Goes to FileConfig as its second argument, after videoLimitSecond.
     */
    public void setAllFileSizeByteLimit(int allFileSizeByteLimit) {
        this.allFileSizeByteLimit = allFileSizeByteLimit;
    }

    public boolean isDefaultOriginal() {
        return isDefaultOriginal;
    }

    /**
     * Passed as the last FeatureConfig argument, after the show-camera flag.
     */
    public void setDefaultOriginal(boolean defaultOriginal) {
        isDefaultOriginal = defaultOriginal;
    }

    public String getClipPicParam() {
        return clipPicParam;
    }

    public void setClipPicParam(String clipPicParam) {
        this.clipPicParam = clipPicParam;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, and a null field is printed as null.
        return "ImageSelectorRequest{" +
                "typeMode=" + typeMode +
                ", singleChoice=" + singleChoice +
                ", showCamera=" + showCamera +
                ", selectTips='" + selectTips + '\'' +
                ", cropImage=" + cropImage +
                ", showOriginalBtn=" + showOriginalBtn +
                ", showEditBtn=" + showEditBtn +
                ", maxSelectNum=" + maxSelectNum +
                ", videoLimitSecond=" + videoLimitSecond +
                ", allFileSizeByteLimit=" + allFileSizeByteLimit +
                ", isDefaultOriginal=" + isDefaultOriginal +
                ", clipPicParam='" + clipPicParam + '\'' +
                '}';
    }
}
