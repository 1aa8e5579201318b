/*
 * Holds the gallery's feature switches: edit and original-image buttons, cropping, a tips string
 * and a camera entry. getGalleryModelBuilder reads the camera, original-button, checked-state and
 * crop flags. The checked state is the only field with a setter.
 */
package com.luck.picture.lib.app;

public class FeatureConfig {
    private boolean showEditBtn;
    private boolean showOriginalBtn;
    private boolean cropImage;
    private String selectTips;
    private boolean withCamera;
    /**
     * This is the checked state of the original-image button, not its visibility. The gallery
     * builder copies it into the shared config, so a later change only counts from the next build.
     */
    private boolean isOriginBtnChecked;

    public FeatureConfig(boolean showEditBtn, boolean showOriginalBtn, boolean cropImage, String selectTips, boolean withCamera, boolean isShowDefaultOriginalImageBtn) {
        this.showEditBtn = showEditBtn;
        this.showOriginalBtn = showOriginalBtn;
        this.cropImage = cropImage;
        this.selectTips = selectTips;
        this.withCamera = withCamera;
        // The sixth argument fills the checked state. Whether the button is shown comes from
        // showOriginalBtn.
        this.isOriginBtnChecked = isShowDefaultOriginalImageBtn;
    }

    public boolean isShowEditBtn() {
        return showEditBtn;
    }

    public boolean isShowOriginalBtn() {
        return showOriginalBtn;
    }

    public boolean isCropImage() {
        return cropImage;
    }

    public String getSelectTips() {
        return selectTips;
    }

    public boolean isWithCamera() {
        return withCamera;
    }

    public void setOriginBtnChecked(boolean originBtnChecked) {
        isOriginBtnChecked = originBtnChecked;
    }

    public boolean isOriginBtnChecked() {
        return isOriginBtnChecked;
    }
}
