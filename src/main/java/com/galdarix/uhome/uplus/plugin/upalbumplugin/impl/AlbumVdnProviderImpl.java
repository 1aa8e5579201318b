/*
 * Opens a page by key through the VirtualDomain singleton, and its result is delivered to the
 * supplied listener.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumVdnProvider;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

public class AlbumVdnProviderImpl implements AlbumVdnProvider {
    @Override
    public void goToPageForResult(String key, PageResultListener pageResultListener) {
        VirtualDomain.getInstance().goToPageForResult(key, pageResultListener);
    }
}
