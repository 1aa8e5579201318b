package com.galdarix.uhome.uplus.alipay;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

/**
 * Error code 000002 is returned when the parameter or its order string is missing.
 */
public interface UpAliPayDelegate {

    /**
     * 支付宝支付 <br/>
     * <ul>
     * <li>{@link AliPayParam} 支付参数</li>
     * </ul><br/>
     * 错误码<br/>
     * * <ul>
     * * <li>000002 参数错误</li>
     * * </ul>
     */
    void aliPay(Activity activity, AliPayParam aliPayParam, final UpBaseCallback<JSONObject> callback);
}
