// Stand-in for Flutter's io.flutter.view.FlutterMain: loads the native engine on a device; there is no native engine here.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        // Nothing to load: the engine stand-in (FlutterEngine) needs no native library or Dart snapshot.
    }
}
