// Stand-in for mPaaS scan's MPScanError: what went wrong with the camera or the scan.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanError {

    public final String msg;

    MPScanError(String msg) {
        this.msg = msg;
    }
}
