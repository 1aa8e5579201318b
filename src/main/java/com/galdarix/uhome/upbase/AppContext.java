/*
 * Static holder of the process's application context. initContext stores it, and getContext
 * returns null until then; assertContextNull turns that null into an exception.
 */
package com.galdarix.uhome.upbase;

import android.content.Context;

/**
 * Holds the application Context for the base library (set once at start by
 * BirdApplication / UPlusKitManager).
 */
public final class AppContext {

    /**
     * volatile so that a context set on one thread is seen by readers on other threads.
     */
    private static volatile Context sContext;

    private AppContext() {
    }

    public static void initContext(Context context) {
        // A null argument leaves any earlier context in place; a later non-null call replaces it.
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Throws when initContext has not been called yet.
     */
    public static void assertContextNull() {
        if (sContext == null) {
            throw new IllegalStateException("AppContext is not initialized, call AppContext.initContext first");
        }
    }
}
