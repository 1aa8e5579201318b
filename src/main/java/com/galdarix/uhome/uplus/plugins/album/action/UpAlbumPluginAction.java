/*
 * Binds UpPluginAction's first type argument to UpAlbumPluginDelegate for the album actions.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import com.galdarix.uhome.uplus.plugins.album.UpAlbumPluginDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

/**
 * album插件所有action的基类
 */
public abstract class UpAlbumPluginAction<Arguments, ContainerContext> extends UpPluginAction<UpAlbumPluginDelegate, Arguments, ContainerContext> {

    /**
     * Package-private, so only classes in this package can extend it directly.
     */
    UpAlbumPluginAction(String action) {
        super(action);
    }

}
