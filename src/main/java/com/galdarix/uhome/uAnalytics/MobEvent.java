/*
 * Static entry point of the uAnalytics SDK that hands every call to AnalyticsManager. A static
 * flag makes initialisation happen once. The event and lifecycle calls start the SDK on demand
 * with a default config built from their context. bindUserId, setLogLevel and
 * setExceptionCatchEnabled do not start it.
 */
package com.galdarix.uhome.uAnalytics;

import android.content.Context;

import com.galdarix.uhome.analytics.report.AnalyticsManager;
import com.galdarix.uhome.analytics.report.UncaughtExceptionCatcher;

import java.util.Map;

/**
 * Facade of the uAnalytics SDK. The SDK starts on the first call with default settings unless
 * {@link #init(AnalysisConfig)} was called before.
 */
public final class MobEvent {

    /**
     * ensureInit reads it without the lock, but init checks it again under the class lock, so
     * AnalyticsManager.init runs at most once.
     */
    private static boolean initialized;

    private MobEvent() {
    }

    public static synchronized void init(AnalysisConfig config) {
        if (!initialized) {
            // Once this has run, a later init call with another config is ignored.
            AnalyticsManager.init(config);
            initialized = true;
        }
    }

    private static void ensureInit(Context context) {
        if (!initialized) {
            // Defaults apply, and AnalysisConfig reduces the context to its application context.
            init(new AnalysisConfig(context));
        }
    }

    /**
     * Custom event with its attributes, counted once.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        ensureInit(context);
        AnalyticsManager.trackEvent(context, eventId, attributes, 1, null);
    }

    /**
     * A page came to the front: starts a session (and sends the app start) when the last one
     * expired.
     */
    public static void onResume(Context context) {
        ensureInit(context);
        AnalyticsManager.onAppStart(context);
    }

    /**
     * The page left the front: reports how long the app was used.
     */
    public static void onPause(Context context) {
        ensureInit(context);
        AnalyticsManager.reportAppUseEnd(context);
    }

    /**
     * The process ends: unfinished duration events and the app use are kept for the next start.
     */
    public static void onKillProcess(Context context) {
        ensureInit(context);
        AnalyticsManager.sendPendingDurationEvents(context);
    }

    /**
     * The context is unused; the id is passed on without starting the SDK.
     */
    public static void bindUserId(Context context, String userId) {
        AnalyticsManager.setUserId(userId);
    }

    public static void setLogLevel(Context context, LogLevel level) {
        AnalyticsManager.setLogLevel(level);
    }

    /**
     * Unlike the event calls, this does not start the SDK.
     */
    public static void setExceptionCatchEnabled(Context context, boolean enabled) {
        UncaughtExceptionCatcher.setExceptionCatchEnabled(context, enabled);
    }
}
