package com.galdarix.uhome.uplus.resource;

import android.app.Application;

import com.galdarix.uhome.upcloud.UpCloudStart;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;

/**
 * Test start of the resource manager the way the app starts it (cloud client first, then
 * UpResourceInjection.initialize with the env), once per Robolectric sandbox, with the stand-in
 * backend running.
 */
public final class ResourceStart {

    private ResourceStart() {
    }

    public static Backend start(Application app) {
        Backend backend = UpCloudStart.start(app);
        UpResourceInjection.initialize(app, UpResourceEnv.CHINA);
        return backend;
    }

    /** Waits for one callback result. */
    public static final class Wait<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private final AtomicReference<T> value = new AtomicReference<>();

        public void set(T result) {
            value.set(result);
            latch.countDown();
        }

        public T get() throws InterruptedException {
            if (!latch.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("no result within 30 s");
            }
            return value.get();
        }
    }
}
