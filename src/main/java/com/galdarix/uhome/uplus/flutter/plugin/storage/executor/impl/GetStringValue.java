/*
 * Reads a stored string for a Flutter method call. The key and default come from the call through
 * StorageUtil, UpStoragePlugin.getStringValue replies through a callback, and that callback
 * answers the channel Result. On success the value passes through StorageUtil.convertResult. A
 * failure forwards the storage layer's code and info with empty details, and an exception while
 * reading the arguments or making the call gives 900003.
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

public class GetStringValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // A default of any other type fails this cast and is answered with 900003, while null
            // passes the cast unchanged.
            String defalutValue = (String) StorageUtil.getDefalutValue(call);
            StoragePluginLog.logger().info("get string value name = {} default = {}", name, defalutValue);
            new UpStoragePlugin().getStringValue(name, defalutValue, new UpBaseCallback<String>() {
                @Override
                public void onResult(UpBaseResult<String> baseResult) {
                    StoragePluginLog.logger().info("get string value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get string value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
