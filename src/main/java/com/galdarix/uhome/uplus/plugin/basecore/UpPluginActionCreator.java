/*
 * Factory that builds a new action for the given runtime; it is registered under a name in
 * PluginActionManager.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

public interface UpPluginActionCreator {

    /**
     * 创建action的接口
     *
     * @return 创建的action
     */
    UpPluginAction create(PluginPlatform platform);

}
