/*
 * Keeps page records in push order alongside a map from page address for lookup, with the last
 * record pushed being the top. Every public method is synchronized on the stack, so the list and
 * the map change together. push, remove and pop keep both holding the same set of addresses.
 */
package com.galdarix.uhome.vdn.monitor;

import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PageStack {

    private Map<String, PageRecord> pageRecordMap = new HashMap<>();
    /**
     * Holds records in push order; peekLast gives the top.
     */
    private LinkedList<PageRecord> pageRecordList = new LinkedList<>();

    public PageStack() {
        VdnLog.logger().info("PageStack.PageStack() : DONE !");
    }

    public synchronized boolean isEmpty() {
        return size() == 0;
    }

    public synchronized int size() {
        return pageRecordList.size();
    }

    public synchronized boolean contains(String pageAddr) {
        return pageRecordMap.containsKey(pageAddr);
    }

    public synchronized void push(PageRecord pageRecord) {
        if (Utils.isNull(pageRecord)) {
            VdnLog.logger().error("PageStack.push() : record should not be null !");
            return;
        }

        final String pageAddr = pageRecord.getPageAddr();

        // A duplicate address is moved to the top; the map entry is replaced with the new record instance.
        if (contains(pageAddr)) {
            VdnLog.logger().warn("PageStack.push() : record already existed, so move it to the top !");

            // LinkedList.remove uses PageRecord.equals, which compares addresses, so this drops
            // the older record even though a different instance is passed in.
            pageRecordList.remove(pageRecord);
            pageRecordList.addLast(pageRecord);
            pageRecordMap.put(pageAddr, pageRecord);

            return;
        }

        pageRecordList.addLast(pageRecord);
        pageRecordMap.put(pageAddr, pageRecord);
    }

    public synchronized PageRecord peek() {
        return pageRecordList.peekLast();
    }

    public synchronized PageRecord get(String pageAddr) {
        // A null or empty address yields null without touching the map.
        if (Utils.isEmptyString(pageAddr)) {
            VdnLog.logger().error("PageStack.get() : pageAddr should not be null !");
            return null;
        }

        return pageRecordMap.get(pageAddr);
    }

    public synchronized PageRecord remove(String pageAddr) {
        if (Utils.isEmptyString(pageAddr)) {
            VdnLog.logger().error("PageStack.remove() : pageAddr should not be null !");
            return null;
        }

        // If the address is absent, record is null; removing null from the list changes nothing,
        // since push never adds null, and null is returned.
        PageRecord record = pageRecordMap.remove(pageAddr);
        pageRecordList.remove(record);

        return record;
    }

    public synchronized PageRecord remove(PageRecord pageRecord) {
        if (Utils.isNull(pageRecord)) {
            VdnLog.logger().error("PageStack.remove() : record should not be null !");
            return null;
        }

        return remove(pageRecord.getPageAddr());
    }

    /**
     * On an empty stack, peek gives null, remove logs an error, and null is returned.
     */
    public synchronized PageRecord pop() {
        PageRecord record = peek();
        remove(record);

        return record;
    }

    public synchronized void dump(String msg) {
        VdnLog.logger().info("PageStack.dump() : START ********************");
        VdnLog.logger().info("PageStack.dump() : tag = {}", msg);
        // Logs each record from bottom to top with a one-based position, for example "2/3" for the
        // second of three.
        for (int i = 0; i < size(); i++) {
            PageRecord pageRecord = pageRecordList.get(i);
            VdnLog.logger().info("PageStack.dump() : {}/{} : {}", i+1, size(), pageRecord);
        }
        VdnLog.logger().info("PageStack.dump() : END **********************");
    }
}
