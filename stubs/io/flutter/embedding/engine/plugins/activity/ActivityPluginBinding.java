// Stand-in for Flutter's ActivityPluginBinding: gives an ActivityAware plugin the Activity the engine is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
