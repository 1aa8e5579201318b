/*
 * Deletes a persistent storage node by name and reports the plugin's Boolean result to Flutter.
 * Like DeleteMemoryKey, it takes the whole call argument as the key.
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

public class DeleteNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            // A non-string argument fails the cast and ends in error 900003 below.
            String key = (String) call.arguments;
            StoragePluginLog.logger().info("delete node name = {}", key);
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.deleteNode(key, new UpBaseCallback<Boolean>() {
              @Override
              public void onResult(UpBaseResult<Boolean> upResult) {
                StoragePluginLog.logger().info("delete node result = {}", upResult.toString());
                if (upResult.isSuccessful()) {
                  // Unlike the memory delete, retData carries the plugin's extra data rather than
                  // the success flag, so its value can differ from isSuccessful.
                  result.success(StorageUtil.convertResult(upResult.getExtraData()));
                } else {
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("delete node error", e);
            // Argument and call failures map to code 900003 with the exception as details, while
            // plugin failures keep the plugin's own code.
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
