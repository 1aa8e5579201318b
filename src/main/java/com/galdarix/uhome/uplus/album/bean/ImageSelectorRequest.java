/*
 * Holds the options for one media-picker request, with defaults set in the constructor and a plain
 * getter and setter for each option. A static shared instance is created eagerly and can be read
 * through getInstance or replaced through setImage. UpImagePickerHelper builds a fresh instance
 * for each call from JSON and maps its fields into the picker library's configs. No setter
 * validates its input.
 */
package com.galdarix.uhome.uplus.album.bean;

public class ImageSelectorRequest {
    /**
     * Created when the class loads, so getInstance builds a new one only after setImage has stored
     * null.
     */
    private static ImageSelectorRequest image = new ImageSelectorRequest();
    private int typeMode;   //0,图片；1，视频；2：图片加视频
    private boolean singleChoice;
    private boolean showCamera;
    private String selectTips;
    private boolean cropImage;
    private boolean showOriginalBtn;
    private boolean showEditBtn;
    /**
     * Upper bound on how many items can be selected; it defaults to 9 and is passed unchanged as
     * the picker's maximum.
     */
    private int maxSelectNum;
    private int videoLimitSecond;
    private int allFileSizeByteLimit;
    private boolean isDefaultOriginal;
    private String clipPicParam;

    /**
     * Returns the one static instance shared by every caller, so a change made through it is seen
     * by every holder.
     */
    public static ImageSelectorRequest getInstance() {
        if (image == null) {
            image = new ImageSelectorRequest();
        }
        return image;
    }
    /**
     * Although this is an instance method, it replaces the static shared instance rather than
     * changing this object.
     */
    public void setImage(ImageSelectorRequest image) {
        ImageSelectorRequest.image = image;
    }

    /**
     * These defaults match the fallbacks UpImagePickerHelper uses for missing JSON keys, except
     * selectTips and clipPicParam. Those two stay null here but default to an empty string there.
     */
    public ImageSelectorRequest() {
        typeMode = 0;
        singleChoice = false;
        showCamera = false;
        cropImage= false;
        showOriginalBtn = true;
        showEditBtn = true;
        maxSelectNum = 9;
        videoLimitSecond =30;
        // 450 * 1024 * 1024 = 471,859,200 bytes, which fits in an int; this field cannot express a
        // limit above 2,147,483,647 bytes.
        allFileSizeByteLimit =450*1024*1024;
        isDefaultOriginal = false;
    }

    public int getTypeMode() {
        return typeMode;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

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

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getVideoLimitSecond() {
        return videoLimitSecond;
    }

    public void setVideoLimitSecond(int videoLimitSecond) {
        this.videoLimitSecond = videoLimitSecond;
    }

    public int getAllFileSizeByteLimit() {
        return allFileSizeByteLimit;
    }

    public void setAllFileSizeByteLimit(int allFileSizeByteLimit) {
        this.allFileSizeByteLimit = allFileSizeByteLimit;
    }

    public boolean isDefaultOriginal() {
        return isDefaultOriginal;
    }

    public void setDefaultOriginal(boolean defaultOriginal) {
        isDefaultOriginal = defaultOriginal;
    }

    public String getClipPicParam() {return clipPicParam; }

    public void setClipPicParam(String clipPicParam) { this.clipPicParam = clipPicParam;}

    /**
     * Used for logging; string fields are wrapped in single quotes and print as null when unset.
     */
    @Override
    public String toString() {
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
