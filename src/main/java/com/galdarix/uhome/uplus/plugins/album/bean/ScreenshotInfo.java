/*
 * Read-only holder with no setters or constructor arguments, so its fields keep their defaults
 * (null and 0) unless something writes them directly.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

/**
 * Holds the last screenshot: image path, thumbnail path and image size.
 */
public class ScreenshotInfo {

    private String imagePath;
    private String thumbnailPath;
    private long imageSize;

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getImageSize() {
        return imageSize;
    }
}
