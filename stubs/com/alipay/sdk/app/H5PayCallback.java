// Stand-in for the Alipay payment SDK's H5PayCallback (see PayTask): the result of an H5 pay URL it took over.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
