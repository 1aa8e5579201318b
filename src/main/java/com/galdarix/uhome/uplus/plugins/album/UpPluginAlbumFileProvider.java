/*
 * Gives the plugin a FileProvider subclass of its own to register, with no added behavior.
 */
package com.galdarix.uhome.uplus.plugins.album;

import androidx.core.content.FileProvider;

public class UpPluginAlbumFileProvider extends FileProvider {
}
