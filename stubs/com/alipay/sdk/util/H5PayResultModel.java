// Stand-in for the Alipay payment SDK's H5PayResultModel (see com.alipay.sdk.app.PayTask): the result
// code and the page to return to after an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String resultCode;
    private String returnUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
