/*
 * Writes a double setting for a Flutter method call. The key and value come from
 * StorageUtil.getKey and getValue, UpStoragePlugin.putDoubleValue performs the write, and its
 * callback answers the channel Result. A success sends the storage layer's Boolean through
 * convertResult, a failure forwards the storage layer's code and info, and bad arguments give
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

public class PutDoubleValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // Only a Double passes this cast. A whole number sent from Dart as an int arrives as
            // Integer and fails here with 900003, and a null fails the same way when unboxed.
            double value = (Double) StorageUtil.getValue(call);
            StoragePluginLog.logger().info("put double value name = {} value = {}", name, Double.valueOf(value));
            new UpStoragePlugin().putDoubleValue(name, value, new UpBaseCallback<Boolean>() {
                @Override
                public void onResult(UpBaseResult<Boolean> baseResult) {
                    StoragePluginLog.logger().info("put double value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("put double value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
