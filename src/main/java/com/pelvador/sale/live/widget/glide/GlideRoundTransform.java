/*
 * Center-crops the bitmap to the target size with Glide's TransformationUtils, then rounds all
 * four corners by a pixel radius computed once in the constructor. The cache identity (equals,
 * hashCode and the disk key) comes from ID and that pixel radius. The same dp value can therefore
 * produce different keys on screens of different density.
 */
package com.pelvador.sale.live.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.pelvador.sale.utils.BaseUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center-crops the picture and rounds its corners by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.pelvador.sale.live.widget.glide.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // The stored value is the result of BaseUtil.dip2px, and that result is what the cache key
        // uses.
        radius = BaseUtil.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final visible edges rather than on the
        // uncropped image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
