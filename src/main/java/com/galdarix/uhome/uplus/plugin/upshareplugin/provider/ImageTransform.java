/*
 * Converts an image string into a Umeng share image for a context.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.content.Context;

import com.umeng.socialize.media.UMImage;

public interface ImageTransform {

    UMImage transformDataToImage(String imageData, Context context);

}
