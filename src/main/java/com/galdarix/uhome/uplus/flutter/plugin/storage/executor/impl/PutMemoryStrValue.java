/*
 * Stores a string in the memory store for a Flutter method call. It uses StorageUtil.getTempKey
 * and getTempValue rather than the key and value readers used by the persisted setters.
 * UpStoragePlugin.putMemoryString reports through a Void callback, which then answers the channel
 * Result. Storage failures forward the storage layer's code and info, and argument errors give
 * 900003.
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

public class PutMemoryStrValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getTempKey(call);
            // A value that is not a String fails this cast and is answered with 900003.
            String value = (String) StorageUtil.getTempValue(call);
            StoragePluginLog.logger().info("put memory str value name = {} value = {}", name, value);
            new UpStoragePlugin().putMemoryString(name, value, new UpBaseCallback<Void>() {
                @Override
                public void onResult(UpBaseResult<Void> baseResult) {
                    StoragePluginLog.logger().info("put memory str value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        // The callback carries no data, so the reply is built from isSuccessful(),
                        // which is true in this branch.
                        result.success(StorageUtil.convertResult(baseResult.isSuccessful()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("put memory str value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
