/*
 * A set of targets that keeps insertion order, guarded by synchronizing on the set itself. Nulls
 * are ignored and duplicates are stored once. getAll returns a snapshot copy, so callers can
 * iterate while other threads add or remove.
 */
package com.galdarix.uhome.uplus.resource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UpResourceHolder<Target> {

    private final Set<Target> objSet = new LinkedHashSet<>();

    public void append(Target obj) {
        if (obj == null) return;
        synchronized (objSet) {
            objSet.add(obj);
        }
    }

    public void remove(Target obj) {
        if (obj == null) return;
        synchronized (objSet) {
            objSet.remove(obj);
        }
    }

    public void clear() {
        synchronized (objSet) {
            objSet.clear();
        }
    }

    public List<Target> getAll() {
        synchronized (objSet) {
            return new ArrayList<>(objSet);
        }
    }
}
