package com.galdarix.uhome.uplus.share;

import androidx.core.content.FileProvider;

/**
 * 供插件分享功能使用的FileProvider
 */

public class UpPluginShareFileProvider extends FileProvider {

}
