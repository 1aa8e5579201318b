/*
 * Implements VdnProvider by passing each navigation call unchanged to the VirtualDomain singleton:
 * opening a page, opening a page whose result comes back through a PageResultListener, and going
 * back with a Bundle result.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.impl;

import android.os.Bundle;

import com.galdarix.uhome.uplus.plugin.upvdnplugin.VdnProvider;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

public class VdnProviderImpl implements VdnProvider {
    @Override
    public void goToPage(String virtualUrlWithParam) {
        VirtualDomain.getInstance().goToPage(virtualUrlWithParam);
    }

    @Override
    public void goToPageForResult(String virtualUrlWithParam, PageResultListener callback) {
        VirtualDomain.getInstance().goToPageForResult(virtualUrlWithParam, callback);
    }

    @Override
    public void goBackWithResult(Bundle result) {
        VirtualDomain.getInstance().goBackWithResult(result);
    }
}
