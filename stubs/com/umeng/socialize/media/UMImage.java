// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): an image to share, given by
// URL, bytes, bitmap or file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UMImage extends BaseMediaObject {
    private final String url;
    private final byte[] bytes;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.url = null;
        this.bytes = bytes;
    }

    public UMImage(Context context, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.url = null;
        this.bytes = out.toByteArray();
    }

    public UMImage(Context context, File file) {
        this.url = file.toURI().toString();
        this.bytes = null;
    }

    public String toUrl() {
        return url;
    }

    public byte[] toByte() {
        return bytes;
    }
}
