/*
 * Shrinks the bitmap by SAMPLING, replaces each pixel with the per-channel average of its (2r+1)²
 * neighbourhood, and scales the result up to the requested size. equals, hashCode and
 * updateDiskCacheKey all derive from ID plus the radius, so Glide's memory and disk caches treat
 * two instances with the same radius as the same transformation.
 */
package com.pelvador.sale.live.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs the picture (the anchor's avatar behind the follow card): a box blur of the given radius,
 * run on a scaled-down copy.
 */
public class GlideBlurTransformation extends BitmapTransformation {
    private static final String ID = "com.pelvador.sale.live.widget.glide.GlideBlurTransformation";
    private static final int SAMPLING = 4;
    private final int radius;

    /**
     * The context is not stored; only the radius affects the output.
     */
    public GlideBlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps each side at least one pixel, so a source 3 pixels wide still gives a
        // width of 1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image so the blur keeps its apparent size once scaled back.
        // A radius of 25 gives r = 6, and any radius under 8 gives 1.
        int r = Math.max(1, radius / SAMPLING);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Clamping the coordinate repeats the border pixels, so every window holds
                    // exactly (2r+1)² samples, 169 when r is 6.
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = Math.min(width - 1, Math.max(0, x + dx));
                        int c = pixels[yy * width + xx];
                        // The unsigned shift keeps the alpha value positive; a signed shift would
                        // smear the sign bit into the sum.
                        a += c >>> 24;
                        red += (c >> 16) & 0xFF;
                        green += (c >> 8) & 0xFF;
                        blue += c & 0xFF;
                        n++;
                    }
                }
                // Integer division truncates each channel's average before the channels are packed
                // back into ARGB.
                blurred[y * width + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
        Bitmap result = Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(result, outWidth, outHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation && ((GlideBlurTransformation) o).radius == radius;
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
