// Stand-in for mPaaS scan's MPScanListener: the scanner's callbacks.
package com.alipay.android.phone.scancode.export.listener;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;

import java.util.List;

public interface MPScanListener {
    void onConfiguration();

    void onStart();

    void onSuccess(List<MPScanResult> result);

    void onError(MPScanError error);
}
