/*
 * Decodes a picture from a content Uri in two passes. The first reads only its size, and the
 * second decodes it at a power-of-two sample size, so a large picture is never loaded at full
 * size.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures for the file decode in DecodeHandler.
 */
final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the picture at uri, halved as often as needed to fit within maxWidth by maxHeight;
     * null when it cannot be read.
     */
    static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the bounds-only pass, decodeStream fills outWidth and outHeight without allocating
        // pixels, so the stream is opened a second time below for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. A 4000 by 3000 picture with a 1080 by 1920
        // limit tries 2, which gives 2000 and is still too wide, then 4, which gives 1000 by 750
        // and stops.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
