/*
 * Camera capture settings carried from the plugin JSON to ImageActivity. Because it is
 * Serializable, it can travel in the launch Bundle and in the activity's saved state.
 */
package com.galdarix.uhome.uplus.camera.bean;

import java.io.Serializable;

public class OpenCameraRequest implements Serializable {
    /**
     * 是否保存到相册
     * true，保存
     * false，不保存
     */
    private boolean saveToPhotoAlbum;
    /**
     * 返回数据类型
     */
    private int destinationType;
    /**
     * 图片质量，0-100
     */
    private int quality;

    public boolean isSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(boolean saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public int getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * ImageActivity replaces a quality of 0 with 50 before JPEG compression; below Android 10, a
     * quality of 100 leaves the captured file unrecompressed.
     */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "OpenCameraRequest{" +
                "saveToPhotoAlbum=" + saveToPhotoAlbum +
                ", destinationType=" + destinationType +
                ", quality=" + quality +
                '}';
    }
}
