/*
 * Supplies the Alipay PayTask that AliPayManager hands out for an Activity.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public interface UpAliPayProvider {

    PayTask getPayTask(Activity activity);
}
