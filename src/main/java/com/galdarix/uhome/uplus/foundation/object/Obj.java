/*
 * Base class carrying one atomic ready flag, which is false at construction. The constructor is
 * protected, so only subclasses and this package create instances.
 */
package com.galdarix.uhome.uplus.foundation.object;

import java.util.concurrent.atomic.AtomicBoolean;

public class Obj {

    private final AtomicBoolean flag = new AtomicBoolean();

    protected Obj() {
    }

    public void setReady(boolean readyFlag) {
        flag.set(readyFlag);
    }

    public boolean isReady() {
        return flag.get();
    }
}
