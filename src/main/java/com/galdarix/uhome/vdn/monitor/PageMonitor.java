/*
 * Tracks the app's activities as page records, so a page that opened another can receive that
 * page's result when it comes back to the front. Registered as activity lifecycle callbacks, it
 * pushes a PageRecord on each create and marks the resumed activity's record as current. On
 * destroy it removes the record unless a result listener is still attached. A caller attaches a
 * listener to the current record with setPageResultListener and stores a result with
 * setPageResult. On the next resume of that record's activity, the listener receives the stored
 * bundle, which is then reset to empty and the listener cleared. VDN bundles are also saved into
 * instance state and put back into the intent when an activity is recreated.
 */
package com.galdarix.uhome.vdn.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.concurrent.atomic.AtomicReference;

public class PageMonitor extends SimpleActivityLifecycleCallbacks {

    /**
     * A fully qualified activity class name matched as a substring of the top record's page
     * address; while that activity is on top, pending results are held back.
     */
    private static final String DOWNLOAD_PAGE_ACTIVITY =
            "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity";// NOSONAR

    private PageStack pageStack = new PageStack();
    /**
     * Never null: setPageResult swaps null for Bundle.EMPTY, and the value is reset to empty after
     * each delivery.
     */
    private Bundle pageResult = Bundle.EMPTY;
    /**
     * Holds the record of the most recently resumed activity and is cleared when that activity is
     * destroyed; while it is null, lookups fall back to the top of the stack.
     */
    private AtomicReference<PageRecord> currentPageRef = new AtomicReference<>();

    /**
     * Tracking starts only after this call; activities created earlier get no record.
     */
    public void initialize(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Bundle getPageResult() {
        return pageResult;
    }

    public void setPageResult(Bundle pageResult) {
        VdnLog.logger().info("PageMonitor.setPageResult() called with : pageResult = [{}]", pageResult);
        if (Utils.isNull(pageResult)) {
            this.pageResult = Bundle.EMPTY;
            VdnLog.logger().warn("PageMonitor.setPageResult()" + " : \"pageResult\" is null, so use Bundle.EMPTY instead !");
        } else {
            this.pageResult = pageResult;
        }
    }

    public Activity getCurrentActivity() {
        PageRecord pageRecord = getCurrentPageRecord();
        // Returns null when no record is current and the stack is empty. The record holds its
        // activity weakly, so getActivity can also return null once the activity has been
        // collected.
        if (Utils.isNull(pageRecord)) {
            return null;
        }

        return pageRecord.getActivity();
    }

    public void clearPageResultListener() {
        clearPageResultListener(getCurrentPageRecord());
    }

    private void clearPageResultListener(String pageAddr) {
        VdnLog.logger().info("PageMonitor.clearPageResultListener() called with : pageAddr = [{}]", pageAddr);
        clearPageResultListener(getPageRecord(pageAddr));
    }

    private void clearPageResultListener(PageRecord record) {
        if (Utils.isNull(record)) {
            VdnLog.logger().error("PageMonitor.clearPageResultListener() : record should not be null !");
            return;
        }

        record.clearResultListener();
    }

    public void setPageResultListener(PageResultListener resultListener) {
        VdnLog.logger().info("PageMonitor.setPageResultListener() called with : resultListener = [{}]", resultListener);//NOSONAR

        if (Utils.isNull(resultListener)) {
            VdnLog.logger().info("PageMonitor.setPageResultListener() : resultListener is null !");
            return;
        }

        // The listener fires on a later resume of this record's activity, through
        // notifyPageResult.
        PageRecord record = getCurrentPageRecord();

        if (Utils.isNull(record)) {
            VdnLog.logger().error("PageMonitor.setPageResultListener() : getCurrentPageRecord() returns null");
            return;
        }

        record.setResultListener(resultListener);
    }

    private PageRecord getCurrentPageRecord() {
        PageRecord pageRecord = currentPageRef.get();

        // Before any resume, or after the current activity is destroyed, the top of the stack
        // stands in for the current page.
        if (pageRecord == null) {
            pageRecord = pageStack.peek();
        }

        VdnLog.logger().info("PageMonitor.getCurrentPageRecord() : currentPageRecord = {}", pageRecord);
        return pageRecord;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);

        // Must run before addPageRecord, because the page id is read from the intent's VDN bundle,
        // which has to be in place first.
        restoreVdnPageInfo(activity, savedInstanceState);

        addPageRecord(activity);
    }

    private void restoreVdnPageInfo(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();

        // Sources are tried in order: a bundle already in the intent wins, then one saved in
        // instance state, and only then a generated dummy.
        Bundle vdnBundle = VdnHelper.getVdnBundle(intent);
        if (Utils.isNotNull(vdnBundle)) {
            return;
        }

        vdnBundle = VdnHelper.getVdnBundle(savedInstanceState);
        if (Utils.isNotNull(vdnBundle)) {
            VdnHelper.setVdnBundle(intent, vdnBundle);
            return;
        }

        vdnBundle = VdnHelper.generateDummyVdnBundle(activity);
        VdnHelper.setVdnBundle(intent, vdnBundle);

        VdnLog.logger().info("PageMonitor.restoreVdnPageInfo()" + " : Invalid vdnBundle, use dummy vdnBundle instead : {}", vdnBundle);
    }

    private void addPageRecord(Activity activity) {
        String pageId = VdnHelper.getPageId(activity.getIntent());
        PageRecord pageRecord = PageRecord.create(pageId, activity);

        pageStack.push(pageRecord);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        String pageAddr = VdnHelper.getPageAddr(activity);
        PageRecord pageRecord = getPageRecord(pageAddr);

        // Set even when no record matches the address; current then becomes null and lookups fall
        // back to the top of the stack.
        currentPageRef.set(pageRecord);

        // The listener is cleared only when a result was actually delivered, so a skipped delivery
        // keeps it for a later resume.
        if (notifyPageResult(pageAddr, pageRecord)) {
            clearPageResultListener(pageAddr);
        }

        pageStack.dump(String.format("onActivityResumed : %s : %s", activity, pageAddr));
    }

    private boolean notifyPageResult(String pageAddr, PageRecord pageRecord) {
        if (Utils.isNull(pageRecord)) {
            VdnLog.logger().error("PageMonitor.notifyPageResult() : could not find PageRecord by pageAddr : {}", pageAddr);
            return false;
        }

        PageResultListener resultListener = pageRecord.getResultListener();
        if (Utils.isNull(resultListener)) {
            VdnLog.logger().info("PageMonitor.notifyPageResult() : could not find PageResultListener by pageAddr : {}", pageAddr);
            return false;
        }

        // The check uses the top of the stack, not the resumed record, so a download page pushed
        // on top suppresses delivery to the page below it.
        PageRecord peekPageRecord = pageStack.peek();
        if (Utils.isNull(peekPageRecord)) {
            VdnLog.logger().error("PageMonitor.notifyPageResult() : pageStack.peek got null!");
            return false;
        }

        String peekPageRecordAddr = peekPageRecord.getPageAddr();
        if (peekPageRecordAddr.contains(DOWNLOAD_PAGE_ACTIVITY)) { //如果是下载页面，不透出回调
            return false;
        }

        VdnLog
                .logger()
                .info("PageMonitor.notifyPageResult() : invoke PageResultListener : {}, and PageRecord : {}", resultListener, pageRecord);

        // Delivers whatever result is stored, which is Bundle.EMPTY if none was set, then resets
        // it so the next listener does not receive the same bundle.
        resultListener.onPageResult(getPageResult());
        setPageResult(Bundle.EMPTY);

        return true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);

        saveVdnPageState(activity, outState);
    }

    private void saveVdnPageState(Activity activity, Bundle outState) {
        // Copies the intent's VDN bundle into the saved state, so restoreVdnPageInfo can put it
        // back if the activity is recreated with an intent that lacks it.
        Bundle vdnBundle = VdnHelper.getVdnBundle(activity.getIntent());
        VdnHelper.setVdnBundle(outState, vdnBundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        String pageAddr = VdnHelper.getPageAddr(activity);
        PageRecord record = getPageRecord(pageAddr);

        if (Utils.isNull(record)) {
            VdnLog.logger().warn("PageMonitor.onActivityDestroyed() : record should not be null !");
            return;
        }

        // An identity comparison: current is cleared only if it is this exact record instance.
        if (currentPageRef.get() == record) {
            currentPageRef.set(null);
        }

        // A record with a pending listener outlives its activity, so the result can still be
        // delivered when an activity with the same page address resumes; its weak activity
        // reference may be empty by then.
        if (!record.isWaitingForResult()) {
            removePageRecord(pageAddr);
        }

        pageStack.dump(String.format("onActivityDestroyed : %s : %s", activity, pageAddr));
    }

    /**
     * Lookups are by page address, and an empty address returns null from PageStack.get.
     */
    private PageRecord getPageRecord(String pageAddr) {
        return pageStack.get(pageAddr);
    }

    private void removePageRecord(String pageAddr) {
        pageStack.remove(pageAddr);
    }
}
