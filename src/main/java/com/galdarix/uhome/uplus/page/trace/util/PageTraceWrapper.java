package com.galdarix.uhome.uplus.page.trace.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe list of non-null targets; null adds and removes are ignored.
 */
public class PageTraceWrapper<Target> {

    private final List<Target> targets = new ArrayList<>();

    public void appendTarget(Target target) {
        if (target == null) {

            return;
        }

        synchronized (targets) {
            targets.add(target);
        }
    }

    public void removeTarget(Target target) {
        if (target == null) {

            return;
        }

        synchronized (targets) {
            targets.remove(target);
        }
    }

    public void clearTargets() {
        synchronized (targets) {
            targets.clear();
        }
    }

    public List<Target> getTargets() {
        // Returns a snapshot so callers can iterate while others modify the list; this copy is
        // taken while holding the lock.
        synchronized (targets) {
            return new ArrayList<>(targets);
        }
    }
}
