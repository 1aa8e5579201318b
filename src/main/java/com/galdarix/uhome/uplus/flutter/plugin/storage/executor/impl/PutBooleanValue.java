/*
 * Writes a boolean setting for a Flutter method call. The key and value are read with
 * StorageUtil.getKey and getValue and passed to UpStoragePlugin.putBooleanValue, whose callback
 * answers the channel Result. A successful write replies with the Boolean returned by the storage
 * layer, after convertResult. A failed write forwards the storage layer's code and info, and bad
 * arguments give 900003.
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

public class PutBooleanValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // Calling booleanValue() on the cast result throws for null as well as for any
            // non-Boolean value, so a missing value ends in the 900003 reply and nothing is
            // written.
            boolean value = ((Boolean) StorageUtil.getValue(call)).booleanValue();
            StoragePluginLog.logger().info("put boolean value name = {} value = {}", name, Boolean.valueOf(value));
            new UpStoragePlugin().putBooleanValue(name, value, new UpBaseCallback<Boolean>() {
                @Override
                public void onResult(UpBaseResult<Boolean> baseResult) {
                    StoragePluginLog.logger().info("put boolean value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("put boolean value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
