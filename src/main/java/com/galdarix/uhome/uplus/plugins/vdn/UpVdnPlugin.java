/*
 * Implements the navigation delegate on top of one VirtualDomain. Each method forwards to the
 * matching VirtualDomain call and then reports success to the callback. The two forward
 * navigations first reject a blank url with an INVALID result, code "200001" and the blank-URL
 * message, without touching virtualDomain.
 */
package com.galdarix.uhome.uplus.plugins.vdn;

import android.os.Bundle;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UpVdnPlugin extends UpPluginBase implements UpVdnPluginDelegate {

    private final VirtualDomain virtualDomain;


    public UpVdnPlugin(VirtualDomain virtualDomain) {
        this.virtualDomain = virtualDomain;
    }


    @Override
    public void goToPage(String url, UpBaseCallback<Void> callback) {
        if (UpBaseHelper.isBlank(url)) {
            invokeCallback(createResult(UpBaseCode.INVALID, null, EXTRA_CODE_BLANK_URL, EXTRA_INFO_BLANK_URL), callback);
            return;
        }
        virtualDomain.goToPage(url);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void goBack(UpBaseCallback<Void> callback) {
        // No checks here; going back is reported as successful once virtualDomain.goBack returns.
        virtualDomain.goBack();
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void goToPageForResult(String url, PageResultListener listener, UpBaseCallback<Void> callback) {
        if (UpBaseHelper.isBlank(url)) {
            invokeCallback(createResult(UpBaseCode.INVALID, null, EXTRA_CODE_BLANK_URL, EXTRA_INFO_BLANK_URL), callback);
            return;
        }
        // The listener goes to virtualDomain, not to callback. The callback gets success right
        // after this call returns, separately from any later page result.
        virtualDomain.goToPageForResult(url, listener);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void goBackWithResult(Bundle data, UpBaseCallback<Void> callback) {
        virtualDomain.goBackWithResult(data);
        invokeCallback(createSuccessResult(null), callback);
    }

}
