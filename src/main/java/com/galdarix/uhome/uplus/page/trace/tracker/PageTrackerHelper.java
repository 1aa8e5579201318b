/*
 * Keeps the lifecycle records of at most two pages in a static, bounded deque that every caller
 * shares, and answers lookups against it. saveLifecycleItem copies each incoming record. It then
 * either appends the copy to the group for its page hash, or opens a new group at the tail,
 * evicting the head group when two groups already exist. Single-record lookups walk groups newest
 * first and each group's records from the end, so they return the most recent match. List lookups
 * walk groups newest first but records oldest first, and they return null instead of an empty
 * list.
 */
package com.galdarix.uhome.uplus.page.trace.tracker;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * @Description: 页面埋点帮助类
 */
public class PageTrackerHelper {
    // 最多仅保存两页的生命周期，用于寻找被点击元素的上一级页面
    private static final int QUEUE_MAX_COUNT = 2;

    // 内存中保存生命周期数据，用于获取referUrl字段值，以及获取上一级页面，最多只保持两级页面的生命周期
    private static LinkedBlockingDeque<MemoryLifecycleItem> ltQueue = new LinkedBlockingDeque<>(QUEUE_MAX_COUNT);

    /**
     * 保存页面生命周期
     */
    public static void saveLifecycleItem(LifecycleItem item) {
        // A null record is ignored and leaves the queue unchanged.
        if (item == null) return;
        // Queues a new object holding the fields copied in cloneLifecycleItem, so later setter
        // calls on the caller's object do not alter the stored record.
        LifecycleItem lifecycleItem = cloneLifecycleItem(item);
        String pageHash = lifecycleItem.getPageHash();
        // The new group serves two purposes: it is the probe for contains, which matches on page
        // hash alone, and it is the group that gets queued if no match exists.
        MemoryLifecycleItem memoryLifecycleItem = new MemoryLifecycleItem(pageHash);
        memoryLifecycleItem.addLifecycleItem(lifecycleItem);

        if (ltQueue.contains(memoryLifecycleItem)) {
            // 容器中已包含该pageHash，则直接追加新数据
            Iterator<MemoryLifecycleItem> iterator = ltQueue.iterator();
            while (iterator.hasNext()) {
                MemoryLifecycleItem temp = iterator.next();
                // Adds to every group with this page hash. This method opens a new group only when
                // contains finds none, so normally one group matches.
                if (temp != null && UpBaseHelper.equals(pageHash, temp.getPageHash())) {
                    temp.addLifecycleItem(lifecycleItem);
                }
            }
        } else {
            // 容器中不包含该pageHash，则需要新建容器，其中头部需要删除最早的容器，当然前提是容器大小达到上限
            if (ltQueue.size() >= QUEUE_MAX_COUNT) {
                ltQueue.pollFirst();
            }
            ltQueue.offerLast(memoryLifecycleItem);
        }
    }

    /**
     * 获取页面生命周期元素
     *
     * @param urlHash
     * @return
     */
    public static LifecycleItem getLifecycleItem(String urlHash) {
        if (ltQueue.isEmpty()) return null;
        // 反向遍历
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            // 反向遍历，这样可以缩短遍历时间
            for (int i = lifecycleItems.size() - 1; i>= 0 ; i--) {
                LifecycleItem temp = lifecycleItems.get(i);
                int event = temp.getAppEvent();
                String currentUrlHash = temp.getUrlHash();
                if (UpBaseHelper.equals(currentUrlHash, urlHash) &&
                        PageTraceAppEvent.APPEAR.getType() == event) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 获取referURL
     *
     * @param urlHash
     * @param session
     * @return
     */
    public static String getReferUrl(String urlHash, String session) {
        // The referrer is the display URL of the latest APPEAR record in the same session whose
        // urlHash differs. It is null when no such record exists.
        LifecycleItem item = getPreviousLifecycleItem(urlHash, session);
        return item == null ? null : item.getDisplayUrl();
    }

    /**
     * 获取前一个页面的生命周期元素
     *
     * @param urlHash
     * @param session
     * @return
     */
    public static LifecycleItem getPreviousLifecycleItem(String urlHash, String session) {
        // Example: session s1 saved APPEAR X and then APPEAR Y. For (Y, s1), Y is skipped and X is
        // returned. For (Y, s2), nothing matches and the method returns null.
        if (ltQueue.isEmpty()) return null;
        // 反向遍历
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            for (int i = lifecycleItems.size() - 1; i>= 0 ; i--) {
                LifecycleItem temp = lifecycleItems.get(i);
                String currentUrlHash = temp.getUrlHash();
                String currentSession = temp.getSession();
                int event = temp.getAppEvent();
                // 排除相同的urlHash事件，同时找到相同session时appar事件
                // 这样就找到了正常的appar事件
                if (!UpBaseHelper.equals(currentUrlHash, urlHash) &&
                        UpBaseHelper.equals(currentSession, session) &&
                        PageTraceAppEvent.APPEAR.getType() == event) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 获取与该click元素相关的前一个APPEAR页面生命周期元素
     *
     * @param urlHash
     * @param session
     * @param clickTs
     * @return
     */
    public static LifecycleItem getClickPreviousLifecycleItem(String urlHash, String session, long clickTs) {
        // Same search as getPreviousLifecycleItem, but a record counts only if its timestamp is
        // strictly below clickTs. A record stamped at the exact click time is excluded.
        if (ltQueue.isEmpty()) return null;
        // 反向遍历
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            for (int i = lifecycleItems.size() - 1; i>= 0 ; i--) {
                LifecycleItem temp = lifecycleItems.get(i);
                String currentUrlHash = temp.getUrlHash();
                String currentSession = temp.getSession();
                int event = temp.getAppEvent();
                // 排除相同的urlHash事件，同时找到相同session时appar事件
                // 这样就找到了正常的appar事件
                // 只取早于点击时间的事件
                if (!UpBaseHelper.equals(currentUrlHash, urlHash) &&
                        UpBaseHelper.equals(currentSession, session) &&
                        PageTraceAppEvent.APPEAR.getType() == event
                        && temp.getTs() < clickTs) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 获取与该click元素相关的生命周期元素列表
     *
     * @param clickTs
     * @param lastLifeCycleItem
     * @return
     */
    public static List<LifecycleItem> getClickRelatedLifecycleItems(long clickTs, LifecycleItem lastLifeCycleItem) {
        // lastLifeCycleItem is read for every record checked, so it must be non-null whenever the
        // queue holds records. Any appEvent value matches here, not just APPEAR.
        if (ltQueue.isEmpty()) return null;
        List<LifecycleItem> result = new ArrayList<>();
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            int count = lifecycleItems.size();
            // 顺向遍历，保证按时间顺序保存的
            for (int i  = 0; i< count; i++) {
                LifecycleItem temp = lifecycleItems.get(i);
                String currentUrlHash = temp.getUrlHash();
                String currentPageHash = temp.getPageHash();
                String currentSession = temp.getSession();
                // 只取早于点击时间的事件
                if (UpBaseHelper.equals(currentUrlHash, lastLifeCycleItem.getUrlHash()) &&
                        UpBaseHelper.equals(currentPageHash, lastLifeCycleItem.getPageHash()) &&
                        UpBaseHelper.equals(currentSession, lastLifeCycleItem.getSession())
                        && temp.getTs() < clickTs) {
                    result.add(temp);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * 获取与该APPEAR相关的生命周期元素列表
     *
     * @param model
     * @return
     */
    public static List<LifecycleItem> getRelatedLifecycleItems(LifecycleItem model) {
        // Collects every record sharing the model's urlHash, pageHash and session, whatever its
        // event and timestamp. The model itself is compared by value, so a saved copy of it is
        // included.
        if (ltQueue.isEmpty()) return null;
        List<LifecycleItem> result = new ArrayList<>();
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            int count = lifecycleItems.size();
            // 顺向遍历，保证按时间顺序保存的
            for (int i  = 0; i< count; i++) {
                LifecycleItem temp = lifecycleItems.get(i);
                String currentUrlHash = temp.getUrlHash();
                String currentPageHash = temp.getPageHash();
                String currentSession = temp.getSession();
                if (UpBaseHelper.equals(currentUrlHash, model.getUrlHash()) &&
                        UpBaseHelper.equals(currentPageHash, model.getPageHash()) &&
                        UpBaseHelper.equals(currentSession, model.getSession())) {
                    result.add(temp);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * 获取相同urlHash的APPEAR页面生命周期元素
     *
     * @param urlHash
     * @param session
     * @return
     */
    public static LifecycleItem getSameLifecycleItem(String urlHash, String session) {
        // Like getLifecycleItem, but also requires the session to match. It returns the latest
        // APPEAR record for this urlHash in this session.
        if (ltQueue.isEmpty()) return null;
        // 反向遍历
        Iterator<MemoryLifecycleItem> iterator = ltQueue.descendingIterator();
        while (iterator.hasNext()) {
            List<LifecycleItem> lifecycleItems = iterator.next().getList();
            for (int i = lifecycleItems.size() - 1; i>= 0 ; i--) {
                LifecycleItem temp = lifecycleItems.get(i);
                String currentUrlHash = temp.getUrlHash();
                String currentSession = temp.getSession();
                int event = temp.getAppEvent();
                if (UpBaseHelper.equals(currentUrlHash, urlHash) &&
                        UpBaseHelper.equals(currentSession, session) &&
                        PageTraceAppEvent.APPEAR.getType() == event) {
                    return temp;
                }
            }
        }
        return null;
    }

    // 克隆元素
    private static LifecycleItem cloneLifecycleItem(LifecycleItem model) {
        // Only the fields set below are carried over. Any other field of LifecycleItem keeps the
        // value a new instance starts with.
        LifecycleItem clone = new LifecycleItem();
        clone.setClientId(model.getClientId());
        clone.setTs(model.getTs());
        clone.setSession(model.getSession());
        clone.setGuid(model.getGuid());
        clone.setOs(model.getOs());
        clone.setPhoneModel(model.getPhoneModel());
        clone.setNet(model.getNet());
        clone.setSim(model.getSim());
        clone.setAppVersion(model.getAppVersion());
        clone.setUserId(model.getUserId());
        clone.setLocation(model.getLocation());
        clone.setExtendId(model.getExtendId());
        clone.setBrowser(model.getBrowser());
        clone.setDisplayUrl(model.getDisplayUrl());
        clone.setExtentInfo(model.getExtentInfo());
        clone.setAppEvent(model.getAppEvent());
        clone.setDisplayTitle(model.getDisplayTitle());
        clone.setPageHash(model.getPageHash());
        clone.setParentHash(model.getParentHash());
        clone.setUrlHash(model.getUrlHash());
        return clone;
    }
}
