// Stand-in for mPaaS Nebula's APWebBackForwardList: a copy of the web view's history.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

public class APWebBackForwardList {

    private final WebBackForwardList list;

    APWebBackForwardList(WebBackForwardList list) {
        this.list = list;
    }

    public APWebHistoryItem getCurrentItem() {
        return list == null ? null : wrap(list.getCurrentItem());
    }

    public APWebHistoryItem getItemAtIndex(int index) {
        return list == null || index < 0 || index >= list.getSize() ? null : wrap(list.getItemAtIndex(index));
    }

    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    private static APWebHistoryItem wrap(WebHistoryItem item) {
        return item == null ? null : new APWebHistoryItem(item);
    }
}
