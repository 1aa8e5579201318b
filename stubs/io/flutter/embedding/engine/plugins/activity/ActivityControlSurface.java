// Stand-in for Flutter's ActivityControlSurface: how a container Activity attaches the engine (and so its ActivityAware plugins) to itself.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    /** Attaches to the activity, detaching any other first; after detachFromActivityForConfigChanges the plugins are reattached. */
    void attachToActivity(Activity activity);

    void detachFromActivityForConfigChanges();

    void detachFromActivity();
}
