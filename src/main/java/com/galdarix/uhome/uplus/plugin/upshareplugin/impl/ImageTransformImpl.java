package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ImageTransformImpl implements ImageTransform {

    private AndroidSystemProvider provider;

    public ImageTransformImpl(AndroidSystemProvider provider){
        this.provider = provider;
    }
    @Override
    public UMImage transformDataToImage(String imageData, Context context) {
        Log.logger().info("getImage imageData={}", imageData);
        if (imageData != null) {
            Uri uri = Uri.parse(imageData);
            String scheme = uri.getScheme();
            // Plain Base64 text holds no ':', so Uri finds no scheme and the text lands here; a
            // string such as "data:..." has a scheme and matches neither branch below, so it
            // returns null.
            if (scheme == null) {
                byte[] base64DecodeBytes = null;
                try {
                    // Malformed input makes decode throw; the catch leaves the bytes null, so the
                    // method falls through to the null return.
                    base64DecodeBytes = base64Decode(imageData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.logger().error("getImage base64Decode Exception", e);
                }
                if (base64DecodeBytes != null) {
                    return new UMImage(context, base64DecodeBytes);
                } else {
                    Log.logger().error("getImage base64DecodeBytes= null");
                }
            } else {
                // The prefix test matches https URLs as well.
                if (imageData.startsWith("http")) {
                    Log.logger().info("getImage return http image");
                    return new UMImage(context, imageData);
                } else if (imageData.startsWith("file://")) {
                    imageData = imageData.replace("file://", "");
                    File file = new File(imageData);
                    if (provider.exists(file)) {
                        return new UMImage(context, file);
                    } else {
                        Log.logger().error("getImage file not exists");
                    }
                }
            }
        }
        return null;
    }

    private byte[] base64Decode(String base64ImageData) throws IllegalAccessException {
        return Base64.decode(base64ImageData, android.util.Base64.NO_WRAP);
    }

}
