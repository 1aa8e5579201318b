/*
 * A Map whose entries expire after a time-to-live. Each value is stored in an Entry with an expiry
 * time and an earlier warning time. Subclasses get onExpireWarning once after the warning time and
 * onExpired when the entry is dropped, both queued through UIPoster. Each put reschedules a single
 * cleanupTask on a main-looper Handler to fire just after the earliest upcoming event, at most
 * five minutes ahead; when it fires it scans the entries and schedules itself again. remove and
 * clear do not reschedule.
 */
package com.zalteno.library.common.util;

import android.os.Handler;
import android.os.Looper;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.thread.EasyTask;
import com.zalteno.library.common.thread.UIPoster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AutoExpirationMap<K, V> implements Map<K, V> {

    /**
     * Keeps expiry metadata next to each value; get, remove, putAll, values and containsValue
     * wrap or unwrap Entry.
     */
    private ConcurrentHashMap<K, Entry> entries = new ConcurrentHashMap<>();
    private Handler handler;
    private Runnable cleanupTask;

    /**
     * An entry already past expireAt is removed without a warning callback if its warning was
     * never sent, as happens when both times pass between two checks.
     */
    private void expireEntries() {
        long currentTime = System.currentTimeMillis();
        Set<K> keys = entries.keySet();
        for (K key : keys) {
            Entry entry = entries.get(key);
            if (entry == null) continue;
            if (entry.expireAt < currentTime) {
                entries.remove(key);
                notifyExpired(key, entry.value);
                uSDKLogger.log("AutoExpirationMap timeout key =  " + key);
            } else if (entry.warnAt < currentTime && !entry.warned) {
                notifyExpireWarning(key, entry.value);
                entry.warned = true;
                uSDKLogger.log("AutoExpirationMap warn timeout key =  " + key);
            }
        }

    }

    private void scheduleNextCheck() {
        long currentTime = System.currentTimeMillis();
        // Starts five minutes ahead and is pulled earlier by each entry's next event, so while
        // entries exist a check runs at least every five minutes.
        long futureTime = currentTime + 5 * 60 * 1000;
        Set<K> keys = entries.keySet();
        for (K key : keys) {
            Entry entry = entries.get(key);
            if (entry == null) continue;
            // Entries already past warnAt, warned or not, count only with their expireAt. For
            // example, with now at 1000, warnAt 900 and expireAt 5000, futureTime becomes 5000.
            if (entry.warnAt < currentTime) {
                //つまりワーニング飛ばして、いきなりExpireする
                if (entry.expireAt < futureTime) {
                    futureTime = entry.expireAt;
                }
            } else if (entry.warnAt < futureTime) {
                futureTime = entry.warnAt;
            }
        }
        // Removing the old callback first keeps only one cleanupTask pending, however many puts
        // there are.
        handler.removeCallbacks(cleanupTask);
        // The extra 10 ms puts the check after the target time, because expireEntries compares
        // with strict less-than. With now 0 and expireAt 60000, the task runs at 60010, when 60000
        // < 60010 holds.
        handler.postDelayed(cleanupTask, futureTime + 10 - currentTime);
        uSDKLogger.log("AutoExpirationMap post runnable delay time " + (futureTime + 10 - currentTime));
    }

    //时间清除策略
    private void scheduleCleanup() {
        // With no entries nothing is scheduled, and the cycle starts again on the next put.
        if (entries.isEmpty()) return;
        // Above 30 entries the scheduling runs as an EasyTask step, which has no handler and
        // therefore goes to uSDKAsyncTask.
        if (entries.size() > 30) {
            new EasyTask()
                    .enqueue(new EasyTask.Function2<Void, Void>() {
                        @Override
                        public Void apply(Void aVoid) {
                            scheduleNextCheck();
                            return null;
                        }
                    })
                    .start();
        } else {
            scheduleNextCheck();
        }
    }

    //阈值清除策略
    private void initCleanupTask() {
        // Because of the main looper, cleanupTask itself always starts on the main thread, even
        // when it passes the scan to EasyTask.
        handler = new Handler(Looper.getMainLooper());
        cleanupTask = new Runnable() {
            @Override
            public void run() {
                uSDKLogger.log("AutoExpirationMap run runnable map size " + entries.size());

                if (entries.isEmpty()) return;

                if (entries.size() > 30) {
                    //clean up maps
                    new EasyTask()
                            .enqueue(new EasyTask.Function2<Void, Void>() {
                                @Override
                                public Void apply(Void aVoid) {
                                    expireEntries();
                                    return null;
                                }
                            })
                            .start();
                } else {
                    expireEntries();
                }
                // Rescheduling after each run keeps the checks going for as long as entries
                // remain.
                scheduleCleanup();
            }
        };
    }


    /**
     * Queued through UIPoster after the entry has already been removed from the map.
     */
    public abstract void onExpired(K key, V value);

    /**
     * Queued through UIPoster at most once for each stored Entry, while the entry is still in the
     * map.
     */
    public abstract void onExpireWarning(K key, V value);


    public AutoExpirationMap() {
        initCleanupTask();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        for (Entry entry : entries.values()) {
            // Stored values are never null because putWithTtl rejects null, so this equals call
            // always has a receiver.
            if (entry.value.equals(value)) return true;
        }
        return false;
    }

    @Override
    public V get(Object key) {
        Entry entry = entries.get(key);
        return entry == null ? null : (V) entry.value;
    }

    @Override
    public V put(K key, V value) {
        // The default TTL is 60000 ms with the warning 10000 ms earlier, so warnAt falls 50
        // seconds after the put.
        return putWithTtl(key,value,60000);
    }

    public V putWithTtl(K key, V value, long ttl) {
       return putWithTtl(key,value,ttl,10 * 1000);
    }

    /**
     * Putting an existing key installs a fresh Entry, which restarts the timer and forgets any
     * past warning. The old value is returned without onExpired being called. If warningBefore is
     * ttl or more, warnAt is already past, so scheduling aims straight at expireAt, and unless an
     * earlier check runs the entry expires without a warning.
     */
    public V putWithTtl(K key, V value, long ttl, long warningBefore) {
        if (key == null || value == null) {
            throw new NullPointerException();
        }
        Entry entry = new Entry();
        entry.expireAt = System.currentTimeMillis() + ttl;
        entry.warnAt = entry.expireAt - warningBefore;
        entry.warned = false;
        entry.value = value;
        Entry oldentry = entries.put(key, entry);
        uSDKLogger.log("AutoExpirationMap put key =  " + key);
        scheduleCleanup();
        return oldentry != null ? (V) oldentry.value : null;
    }

    private void notifyExpired(final K key, final V value) {
        // Callbacks are queued through UIPoster rather than called directly from inside the scan
        // loop.
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onExpired(key, value);
            }
        });
    }

    private void notifyExpireWarning(final K key, final V value) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onExpireWarning(key, value);
            }
        });
    }

    @Override
    public V remove(Object key) {
        // Removing an entry calls neither onExpired nor a reschedule.
        Entry entry = entries.remove(key);
        return entry == null ? null : (V) entry.value;
    }

    @Override
    public void putAll(Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Each pair goes through put, so it gets the default 60-second TTL and triggers its
            // own reschedule.
            put((K) e.getKey(), (V) e.getValue());
        }
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public Set keySet() {
        // Returns the live key view of the backing map, so removing keys through it drops entries
        // without any callback.
        return entries.keySet();
    }

    @Override
    public Collection values() {
        // Copies the values into a new list, so later changes to the map do not show up in it.
        Collection<V> result = new ArrayList<>();
        for (Entry entry : entries.values()) {
            result.add(entry.value);
        }
        return result;
    }

    @Deprecated
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // not supported
        entries.entrySet();
        return null;
    }

    /**
     * The record kept for each key. warned only ever goes from false to true, and a new put
     * replaces the whole Entry.
     */
    private class Entry {
        private V value;
        private long expireAt;
        private long warnAt;
        private boolean warned;
    }
}
