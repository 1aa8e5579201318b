/*
 * Supplies the picture selector with an image engine and a fallback result listener. Every load
 * goes through Glide bound to the given context. The overload with a completion callback adds a
 * custom target, which drives the selector's loading indicator and routes the bitmap either to the
 * long-image view or to the plain image view. The fallback listener only logs.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 相册引擎：loads the selector's images with Glide; the result listener serves a selection whose
 * own listener was lost when the system recreated the selector.
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        // Each call returns a new anonymous engine, which keeps no state of its own.
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView,
                                  SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
                // asBitmap is needed because the bitmap may be handed to
                // SubsamplingScaleImageView, which takes a bitmap source rather than a drawable.
                Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The super call keeps Glide's own placeholder handling before the loading
                        // indicator is shown.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Failure hides the indicator so it does not stay up after the load ends.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // A null bitmap clears the plain view and returns early.
                        if (resource == null) {
                            view.setImageBitmap(null);
                            return;
                        }
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // The long-image view is used only when it exists and is visible;
                        // otherwise view, the ImageView given to the target, shows the bitmap.
                        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                            longImageView.setImage(ImageSource.cachedBitmap(resource));
                        } else {
                            view.setImageBitmap(resource);
                        }
                    }
                });
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView,
                                  SubsamplingScaleImageView longImageView) {
                // This overload ignores longImageView and loads straight into the plain view.
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadAsGifImage(Context context, String url, ImageView imageView) {
                Glide.with(context).asGif().load(url).into(imageView);
            }

            @Override
            public void loadFolderImage(Context context, String url, ImageView imageView) {
                // Folder covers are decoded as bitmaps and center-cropped by an explicit
                // transform, so a GIF shows as a still frame.
                Glide.with(context).asBitmap().load(url).transform(new CenterCrop()).into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                // Grid cells are center-cropped through Glide's request option.
                Glide.with(context).load(url).centerCrop().into(imageView);
            }
        };
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the count is logged; a null list counts as 0, and the selection itself is
                // not passed on.
                UpPluginLog.logger().info("PictureSelectorEngineImp onResult size={}", result == null ? 0 : result.size());
            }

            @Override
            public void onCancel() {
                UpPluginLog.logger().info("PictureSelectorEngineImp onCancel");
            }
        };
    }
}
