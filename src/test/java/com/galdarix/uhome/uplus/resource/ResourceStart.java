/*
 * Starts the cloud client and a new resource manager for one test, and provides a one-shot latch
 * for callback results.
 */
package com.galdarix.uhome.uplus.resource;

import android.app.Application;

import com.galdarix.uhome.upcloud.UpCloudStart;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;

/**
 * Test start of the resource manager the way the app starts it (cloud client first, then
 * UpResourceInjection.initialize with the env), with the stand-in backend running. The manager
 * keeps the application it was built with (its folders and database) and work it set off in the
 * background (an earlier test's cleaning of its folders) may still run, while each test has a new
 * Application: each test builds its own.
 */
public final class ResourceStart {

    private ResourceStart() {
    }

    /**
     * The manager's private initialized flag is cleared by reflection first, so initialize builds
     * on this test's Application; a reflection failure is rethrown as IllegalStateException.
     */
    public static Backend start(Application app) {
        Backend backend = UpCloudStart.start(app);
        try {
            Field initialized = UpResourceInjection.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(UpResourceInjection.getInstance())).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UpResourceInjection.initialize(app, UpResourceEnv.CHINA);
        return backend;
    }

    /** Waits for one callback result. */
    public static final class Wait<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private final AtomicReference<T> value = new AtomicReference<>();

        /**
         * The value is stored before the count-down, so get sees it once the latch opens. A later
         * set replaces the value, but the latch is already open.
         */
        public void set(T result) {
            value.set(result);
            latch.countDown();
        }

        public T get() throws InterruptedException {
            // Waits at most 30 seconds and fails the test if no result came; a result of null is
            // returned as null.
            if (!latch.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("no result within 30 s");
            }
            return value.get();
        }
    }
}
