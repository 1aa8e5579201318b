// Stand-in for GrowingIO Android SDK v4 (not served; its collection server is a vendor cloud).
// startWithConfiguration registers the generated module set (GeneratedGioModuleImpl, found by name
// as the SDK does) and keeps the tracker state; custom events are kept in memory, and only while
// data collection is enabled, in place of being sent to the collection host.
package com.growingio.android.sdk.autotrack;

import android.content.Context;

import com.growingio.android.sdk.GeneratedGioModule;
import com.growingio.android.sdk.TrackerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrowingAutotracker {
    private static volatile GrowingAutotracker sInstance;

    private final AutotrackConfiguration configuration;
    private final TrackerContext trackerContext;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean dataCollectionEnabled;
    private volatile String loginUserId;
    private volatile double latitude;
    private volatile double longitude;

    private GrowingAutotracker(Context context, AutotrackConfiguration configuration) {
        this.configuration = configuration;
        this.dataCollectionEnabled = configuration.isDataCollectionEnabled();
        this.trackerContext = new TrackerContext(context);
        if (context == null) {
            return;
        }
        try {
            GeneratedGioModule module = (GeneratedGioModule) Class
                    .forName("com.growingio.android.sdk.GeneratedGioModuleImpl")
                    .getDeclaredConstructor().newInstance();
            module.registerComponents(trackerContext);
        } catch (ReflectiveOperationException ignored) {
            // no generated module set: the tracker runs with no extra modules
        }
    }

    public static synchronized void startWithConfiguration(Context context, AutotrackConfiguration configuration) {
        if (sInstance == null) {
            sInstance = new GrowingAutotracker(context, configuration);
        }
    }

    /** Before start the SDK hands out a tracker that drops everything. */
    public static GrowingAutotracker get() {
        GrowingAutotracker tracker = sInstance;
        return tracker != null ? tracker : EMPTY;
    }

    private static final GrowingAutotracker EMPTY =
            new GrowingAutotracker(null, new AutotrackConfiguration("", "").setDataCollectionEnabled(false));

    public void setDataCollectionEnabled(boolean enabled) {
        if (this != EMPTY) {
            this.dataCollectionEnabled = enabled;
        }
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public void setLoginUserId(String userId) {
        this.loginUserId = userId;
    }

    public void cleanLoginUserId() {
        this.loginUserId = null;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    /**
     * Only stored: no event here carries the location, while the SDK adds it to the events it
     * sends.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void trackCustomEvent(String eventName) {
        trackCustomEvent(eventName, null);
    }

    public void trackCustomEvent(String eventName, Map<String, String> attributes) {
        if (!dataCollectionEnabled || eventName == null || eventName.isEmpty()) {
            return;
        }
        Map<String, String> copy = attributes == null ? Collections.emptyMap() : new LinkedHashMap<>(attributes);
        events.add(new Event(eventName, copy, loginUserId));
    }

    public AutotrackConfiguration getConfiguration() {
        return configuration;
    }

    public TrackerContext getTrackerContext() {
        return trackerContext;
    }

    /** The custom events collected so far (what the SDK would send to the collection host). */
    public List<Event> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> attributes;
        public final String userId;

        Event(String name, Map<String, String> attributes, String userId) {
            this.name = name;
            this.attributes = attributes;
            this.userId = userId;
        }
    }
}
