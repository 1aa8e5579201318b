/*
 * Mutable bundle of the three inputs that UPlusKitResourceInit reads: the resource env passed to
 * the injection layer, plus the update interval and the tracker handed to the settings. A fresh
 * instance holds a null env, a null tracker and an interval of 0.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upresource;

import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;

/**
 * 动态资源初始化参数。
 */
public class UPlusKitResourceParam {

    private UpResourceEnv env;

    /**
     * Auto-update interval of the resources in milliseconds; 0 or less checks on every request.
     */
    private long interval;

    private UpResourceTracker tracker;

    public UpResourceEnv getEnv() {
        return env;
    }

    public void setEnv(UpResourceEnv env) {
        this.env = env;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public UpResourceTracker getTracker() {
        return tracker;
    }

    public void setTracker(UpResourceTracker tracker) {
        this.tracker = tracker;
    }
}
