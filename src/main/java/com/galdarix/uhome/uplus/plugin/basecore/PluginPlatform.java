/*
 * Names the runtime a plugin runs on; each action creator receives it when building an action.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

public enum PluginPlatform {
    /**
     * 插件运行在Nebula上
     */
    Nebula,

    /**
     * 插件运行在Flutter上
     */
    Flutter,
}
