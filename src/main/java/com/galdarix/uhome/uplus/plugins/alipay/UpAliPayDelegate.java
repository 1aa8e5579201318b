/*
 * Contract for starting an Alipay payment from an activity, with the outcome delivered through a
 * JSON callback.
 */
package com.galdarix.uhome.uplus.plugins.alipay;

import android.app.Activity;

import com.galdarix.uhome.uplus.alipay.AliPayParam;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

public interface UpAliPayDelegate {

    void aliPay(Activity activity, AliPayParam params, UpBaseCallback<JSONObject> callback);
}
