/*
 * Page-trace upload delegate that discards every batch it is given, writing only one info line per
 * call.
 */
package com.galdarix.uhome.sybird.baseInit;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;

import java.util.List;

public class EventTraceUploaderImpl implements PageTraceReportDelegate {
    @Override
    public void upload(List<BigDataItem> list) {
        // The list is never read, so no items leave the app through this delegate.
        android.util.Log.i("GrowingIoUploaderImpl", "pageTrace growingIo uploader empty impl");
    }
}
