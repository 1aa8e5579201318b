/*
 * Provides the UpAliPayProvider implementation: each call builds a new Alipay SDK PayTask bound to
 * the activity it is given, with no caching.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.impl;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayProvider;

public class UpAliPayImpl implements UpAliPayProvider {

    @Override
    public PayTask getPayTask(Activity activity) {
        return new PayTask(activity);
    }
}
