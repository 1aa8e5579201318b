/*
 * Read-only holder for the core gallery choices: media type, single or multiple choice, whether
 * images and videos mix, and the selection cap. getGalleryModelBuilder reads all four values.
 */
package com.luck.picture.lib.app;

public class BasicConfig {
    private PictureAppMaster.TypeMode typeMode;
    private int maxSelectNum;
    private boolean imageAndVideo;
    private boolean singleChoice;

    public BasicConfig(PictureAppMaster.TypeMode typeMode, boolean singleChoice, boolean imageAndVideo, int maxSelectNum) {
        this.imageAndVideo = imageAndVideo;
        // Single choice is forced when the cap is 1. For example, singleChoice false with
        // maxSelectNum 1 still stores true, so the gallery runs in SINGLE mode.
        this.singleChoice = singleChoice || maxSelectNum == 1;
        this.typeMode = typeMode;
        this.maxSelectNum = maxSelectNum;
    }

    public boolean isImageAndVideo() {
        return imageAndVideo;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public PictureAppMaster.TypeMode getTypeMode() {
        return typeMode;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }
}
