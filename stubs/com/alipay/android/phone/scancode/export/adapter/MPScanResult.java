// Stand-in for mPaaS scan's MPScanResult: the text of one recognised code.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {

    private final String text;

    MPScanResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
