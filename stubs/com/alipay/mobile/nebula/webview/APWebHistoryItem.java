// Stand-in for mPaaS Nebula's APWebHistoryItem: one entry of the web view's history.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebHistoryItem;

public class APWebHistoryItem {

    private final WebHistoryItem item;

    APWebHistoryItem(WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }
}
