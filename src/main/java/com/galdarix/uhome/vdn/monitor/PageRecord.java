/*
 * Holds one tracked page: its address, fixed at creation from the activity, its page id, a weak
 * reference to the activity and an optional result listener. Equality and hash code use only the
 * page address, so two records for the same address are equal and PageStack treats them as a
 * single entry.
 */
package com.galdarix.uhome.vdn.monitor;

import android.app.Activity;

import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.ref.WeakReference;

public class PageRecord {

    private final String pageAddr;
    private String pageId;
    /**
     * Weak, so a record kept after destroy or while waiting for a result does not keep the
     * activity reachable; get returns null once the activity is collected.
     */
    private WeakReference<Activity> activityReference;
    private PageResultListener resultListener;

    public static PageRecord create(String pageId, Activity activity) {
        return new PageRecord(pageId, activity);
    }

    private PageRecord(String pageId, Activity activity) {
        // The address is derived from the activity only here, so it never changes for the life of
        // the record.
        this.pageAddr = VdnHelper.getPageAddr(activity);

        setPageId(pageId);
        setActivity(activity);
    }

    public String getPageAddr() {
        return pageAddr;
    }

    public Activity getActivity() {
        return activityReference.get();
    }

    private void setActivity(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public String getPageId() {
        return pageId;
    }

    private void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public PageResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(PageResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A record is waiting exactly while a listener is set; after clearResultListener, PageMonitor
     * removes the record on its activity's next destroy.
     */
    public boolean isWaitingForResult() {
        return Utils.isNotNull(getResultListener());
    }

    public void clearResultListener() {
        setResultListener(null);
    }

    @Override
    public String toString() {
        return "PageRecord{" +
                "pageAddr='" + pageAddr +
                "'pageId='" + pageId + '\'' +
                ", activity=" + activityReference.get() +
                ", resultListener=" + resultListener +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRecord that = (PageRecord) o;

        // Only the address is compared; the page id, activity and listener are ignored.
        return pageAddr.equals(that.pageAddr);
    }

    @Override
    public int hashCode() {
        return pageAddr.hashCode();
    }
}
