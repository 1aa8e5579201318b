// Stand-in for FlutterBoost (com.idlefish.flutterboost): holds the one shared FlutterEngine, the app's route delegate and the top Activity; open() hands a Flutter page to the delegate.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Application application;
    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private Activity topActivity;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Creates the application's shared engine (which attaches the app's plugins), keeps the delegate, then calls back with the engine. */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (engine == null || this.application != application) {
            this.application = application;
            topActivity = null;
            engine = new FlutterEngine(application);
            application.registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    /** Opens the Flutter page named in options through the delegate's pushFlutterRoute. */
    public void open(FlutterBoostRouteOptions options) {
        if (delegate == null) {
            throw new IllegalStateException("FlutterBoost is not set up");
        }
        delegate.pushFlutterRoute(options);
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
