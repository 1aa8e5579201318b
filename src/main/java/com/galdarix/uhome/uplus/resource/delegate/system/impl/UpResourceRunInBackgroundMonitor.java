/*
 * Turns process-wide lifecycle events from ProcessLifecycleOwner into background-state callbacks
 * for registered listeners. A single private observer is attached to the process lifecycle when
 * the first listener arrives. It is detached when the last listener is removed or the set is
 * cleared. ON_RESUME reports false (foreground) and ON_PAUSE reports true (background) to every
 * listener currently in the set.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.uplus.resource.UpResourceLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UpResourceRunInBackgroundMonitor {

    /**
     * Stored only to be handed back through getContext; the lifecycle tracking does not use it.
     */
    private final Context context;
    /**
     * Copy-on-write set: duplicates are ignored, and the observer can iterate while listeners are
     * added or removed without ConcurrentModificationException.
     */
    private final Set<UpResourceRunInBackgroundListener> listeners = new CopyOnWriteArraySet<>();

    public UpResourceRunInBackgroundMonitor(Context context) {
        this.context = context;
    }

    public void addListener(UpResourceRunInBackgroundListener listener) {
        if (listener == null) {
            return;
        }
        // The size check runs before the add, so the observer is registered only on the step from
        // zero listeners to one. addObserver replays the current lifecycle state at once, before
        // this listener is in the set, so the listener gets no callback for that replay.
        if (listeners.size() == 0) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(processObserver);
        }
        listeners.add(listener);
    }

    public void removeListener(UpResourceRunInBackgroundListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
        // Detaching when the set is empty means lifecycle events no longer reach an observer with
        // nobody to notify; removing a listener that is not in the set leaves the count unchanged.
        if (listeners.size() == 0) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(processObserver);
        }
    }

    public void clearListener() {
        listeners.clear();
        // The observer is removed after clearing, so the next addListener finds an empty set and
        // registers it again.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(processObserver);
    }

    /**
     * ProcessLifecycleOwner reports the whole app's state, so these fire when the first activity
     * resumes or, with a short delay, after the last one pauses, not for each screen.
     */
    private final LifecycleObserver processObserver = new LifecycleObserver() {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
        public void onAppForeground() {
            UpResourceLog.logger().info("onAppForeground");
            for (UpResourceRunInBackgroundListener listener : listeners) {
                listener.onInBackgroundStateChanged(false);
            }
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
        public void onAppBackground() {
            UpResourceLog.logger().info("onAppBackground");
            for (UpResourceRunInBackgroundListener listener : listeners) {
                listener.onInBackgroundStateChanged(true);
            }
        }
    };

    public Context getContext() {
        return context;
    }
}
