// Stand-in for Flutter's v1 io.flutter.plugin.common.PluginRegistry: only the Registrar that the plugins' legacy registerWith methods read.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
