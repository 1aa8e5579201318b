// Stand-in for the mPaaS push SDK (com.alipay.pushsdk, not served). A service that, on Android 8+,
// is started through a bind (OreoServiceUnlimited.WrappedBinder) instead of startService.
package com.alipay.pushsdk.content;

import android.content.Intent;

public interface IOreoServiceUnlimited {

    void onStartServiceFromBind(Intent intent);
}
