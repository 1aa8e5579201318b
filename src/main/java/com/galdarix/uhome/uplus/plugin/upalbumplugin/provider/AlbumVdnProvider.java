/*
 * Contract for opening a page by key and receiving its result through PageResultListener.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import com.galdarix.uhome.vdn.PageResultListener;

public interface AlbumVdnProvider {
    void goToPageForResult(String key, PageResultListener pageResultListener);
}
