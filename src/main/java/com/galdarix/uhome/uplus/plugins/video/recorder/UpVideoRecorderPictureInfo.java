/*
 * Holds the result of taking a picture: the bitmap and a flag for upright orientation. Both are
 * set by whoever builds it, and the flag is false until then.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.graphics.Bitmap;

/**
 * 拍照结果：the rotated picture and whether it is upright (portrait).
 */
public class UpVideoRecorderPictureInfo {

    private Bitmap bitmap;
    private boolean vertical;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
