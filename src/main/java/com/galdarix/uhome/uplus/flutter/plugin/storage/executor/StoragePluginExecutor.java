package com.galdarix.uhome.uplus.flutter.plugin.storage.executor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Runs one Flutter storage method and reports its outcome through the given result.
 */
public interface StoragePluginExecutor {

    void execute(MethodCall call, MethodChannel.Result result);

}
