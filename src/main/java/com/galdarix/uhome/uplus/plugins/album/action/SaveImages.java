/*
 * Saves images for the container: execute collects the subclass's image paths and Activity and
 * hands them, with the container callback, straight to the delegate.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.List;

public abstract class SaveImages<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "saveImages";

    public SaveImages() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback callback = createBaseCallback(containerContext);
        final List<String> imagePaths = getImagePaths(arguments);
        final Activity activity = getActivity();
        // No conversion step sits between the two here; the delegate answers the container
        // callback directly, so its result reaches the container unchanged.
        delegate.saveImages(imagePaths, activity, callback);
    }

    /**
     * 获取activity对象
     * @return activity
     */
    protected abstract Activity getActivity();

    /**
     * 获取图片路径
     * @param arguments arguments
     * @return 图片路径
     */
    protected abstract List<String> getImagePaths(Arguments arguments);

}
