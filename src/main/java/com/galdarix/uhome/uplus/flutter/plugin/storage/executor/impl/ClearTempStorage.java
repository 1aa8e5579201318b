/*
 * Calls UpStoragePlugin.clearMemoryString and reports the outcome to Flutter. It reads no
 * arguments and, unlike the other executors shown, has no try/catch, so an exception from the
 * plugin call leaves execute.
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

public class ClearTempStorage implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        UpStoragePlugin plugin = new UpStoragePlugin();
        plugin.clearMemoryString(new UpBaseCallback<Void>() {
            @Override
            public void onResult(UpBaseResult<Void> upResult) {
                StoragePluginLog.logger().info("clear TemporaryStorage result = {}", upResult.toString());
                if (upResult.isSuccessful()) {
                    // This branch runs only when isSuccessful is true, so Dart always receives
                    // {"retData": true}.
                    result.success(StorageUtil.convertResult(upResult.isSuccessful()));
                } else {
                    // A failure passes the plugin's own code and message through, with an empty
                    // details string.
                    result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
            }
        });
    }

}
