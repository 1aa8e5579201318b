// Stand-in for mPaaS Nebula's MPUCClientProvider: hooks of the UC web kernel (not used by Android's WebView here).
package com.alipay.mobile.nebulauc.provider;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.UCClient;

public interface MPUCClientProvider {
    boolean showMediaPlayerMobileNetworkWarning(UCClient client, ValueCallback<Boolean> callback);

    boolean shouldIntercept(UCClient client, String type, Object[] args);
}
