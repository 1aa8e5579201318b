/*
 * Navigation backend the VDN actions call: open a page, open one and await a result, or return a
 * result.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import android.os.Bundle;

import com.galdarix.uhome.vdn.PageResultListener;

public interface VdnProvider {
    void goToPage(String page);

    void goToPageForResult(String url, PageResultListener listener);

    void goBackWithResult(Bundle result);
}
