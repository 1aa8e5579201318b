// Stand-in for GrowingIO Android SDK v2 (not served; its collection server is a vendor cloud).
// Keeps the user id and the tracked events in memory in place of sending them.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    private final List<String[]> events = Collections.synchronizedList(new ArrayList<>());
    private volatile Configuration configuration;
    private volatile String userId;

    /**
     * The application is ignored here, while the v2 SDK starts its collection with it.
     */
    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        INSTANCE.configuration = configuration;
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO clearUserId() {
        this.userId = null;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void track(String eventId, JSONObject variable) {
        if (eventId != null && !eventId.isEmpty()) {
            events.add(new String[] {eventId, variable == null ? null : variable.toString()});
        }
    }

    /** The events tracked so far: event id and its variables as JSON text. */
    public List<String[]> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
