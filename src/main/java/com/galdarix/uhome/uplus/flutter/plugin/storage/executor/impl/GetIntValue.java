/*
 * Reads a stored int for a Flutter method call. The key and default come from the MethodCall
 * through StorageUtil, a new UpStoragePlugin looks up the value, and its callback answers the
 * channel Result. A stored value is returned through StorageUtil.convertResult. A storage failure
 * passes on the storage layer's own code and info. An exception while reading the arguments or
 * starting the call is answered with code 900003.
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

public class GetIntValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // The cast unboxes at once, so a default sent as anything but Integer, or as null,
            // throws here and leads to the 900003 reply below.
            int defalutValue = (Integer) StorageUtil.getDefalutValue(call);
            StoragePluginLog.logger().info("get int value name = {} default = {}", name, Integer.valueOf(defalutValue));
            new UpStoragePlugin().getIntValue(name, defalutValue, new UpBaseCallback<Integer>() {
                @Override
                public void onResult(UpBaseResult<Integer> baseResult) {
                    StoragePluginLog.logger().info("get int value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get int value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
