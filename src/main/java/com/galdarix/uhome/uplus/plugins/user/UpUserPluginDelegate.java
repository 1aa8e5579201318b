/*
 * Declares the single operation UpUserPlugin implements: delivering an UpUser through a callback.
 */
package com.galdarix.uhome.uplus.plugins.user;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * UpUserPlugin插件接口
 */
public interface UpUserPluginDelegate {

    void getUserInfo(UpBaseCallback<UpUser> callback);

}
