/*
 * Deletes one temporary (memory) string by key and reports the result to Flutter. The key is the
 * whole call argument rather than a map entry, so Dart must send a plain string.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DeleteMemoryKey implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            // A non-string argument throws ClassCastException here, which the catch below reports
            // as error 900003. A null argument passes through as a null key.
            String key = (String) call.arguments;
            StoragePluginLog.logger().info("delete memory node name = {}", key);
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.deleteMemoryString(key, new UpBaseCallback<Void>() {
                @Override
                public void onResult(UpBaseResult<Void> upResult) {
                    StoragePluginLog.logger().info("delete memory node result = {}", upResult.toString());
                    if (upResult.isSuccessful()) {
                        // Success always returns {"retData": true}, since this branch runs only
                        // when isSuccessful is true.
                        result.success(StorageUtil.convertResult(upResult.isSuccessful()));
                    } else {
                        result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("delete memory node error", e);
            // Covers both the cast and the start of the plugin call, and sends the exception
            // itself as the error details.
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
